/*
 * Exercises the photo picker library the way a host app would, under Robolectric with a bare
 * Application. Before each test, seedMediaStore writes three PNG files into two album folders. It
 * also registers them in MediaTable, an in-memory SQLite provider installed under the MediaStore
 * authority, so the picker's album queries read real rows. open() and result() play the host: they
 * start PhotoSelectorActivity with extras, then read the finishing activity's result list. Helpers
 * lay out a RecyclerView at a fixed size to reach its rows, and deny() answers the runtime
 * permission request.
 */
package org.zalvoria.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ns.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.zalvoria.img.preview.PhotoPreviewActivity;
import org.zalvoria.img.preview.UImagePreviewPager;
import org.zalvoria.img.preview.UImagePreviewer;
import org.zalvoria.img.selector.PhotoSelectorActivity;

/**
 * The photo library's example: a host opens PhotoSelectorActivity with a maximum and reads the chosen
 * paths from the result, and previews, unchecks and confirms them. Photos are real files listed in a
 * MediaStore table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs nothing from the host app
public class PhotoPickerExampleTest {
    /**
     * The bytes written into every photo file; flag 0 is Base64.DEFAULT.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
    /**
     * Paths of the three seeded photos, set anew before each test: c1 and c2 are in Camera, s1 is
     * in Screenshots.
     */
    private String c1, c2, s1;

    @Before
    public void seedMediaStore() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the album queries finish before the next step
        // Granted up front so the picker can list albums and open the camera;
        // deniedPermissionsOpenNeitherAlbumsNorCamera takes them back for its own run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Installs MediaTable for MediaStore.AUTHORITY, so inserts to the images content URI land
        // in its SQLite table.
        Robolectric.setupContentProvider(MediaTable.class, MediaStore.AUTHORITY);
        // With added dates 300, 200 and 100, descending date_added gives c1, s1, c2. That is the
        // order the all-photos grid is expected to show later.
        c1 = photo("Camera", "c1", 300);
        s1 = photo("Screenshots", "s1", 200);
        c2 = photo("Camera", "c2", 100);
    }

    /** What a host app writes: open the picker with a maximum (and a camera cell). */
    private static PhotoSelectorActivity open(int max, boolean camera) {
        // KEY_MAX_SELECT caps how many boxes can be checked. KEY_HAS_CAMERA puts a camera cell at
        // grid position 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class)
                .putExtra(PhotoSelectorActivity.KEY_MAX_SELECT, max)
                .putExtra(PhotoSelectorActivity.KEY_HAS_CAMERA, camera);
        return Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
    }

    /** ...and reads the result in onActivityResult. */
    private static ArrayList<String> result(Activity picker) {
        // The picker must already be finishing with RESULT_OK. The chosen paths are in the
        // KEY_OUT_SELECTOR string list.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoSelectorActivity.KEY_OUT_SELECTOR);
    }

    @Test
    public void pickFromAlbumsUpToTheMaximum() {
        // Maximum 2 and no camera cell, so the grid positions hold only photos.
        PhotoSelectorActivity picker = open(2, false);
        RecyclerView grid = picker.findViewById(R.id.item_photo_item_recycler_view);
        RecyclerView albums = picker.findViewById(R.id.lv_ablum_ar);
        assertEquals(3, grid.getAdapter().getItemCount()); // "全部" comes first
        // Tapping the album title opens the album list; each row gives a name and a count.
        picker.findViewById(R.id.tv_album_ar).performClick();
        assertEquals("全部 3张", albumText(albums, 0));
        assertEquals("Camera 2张", albumText(albums, 1));
        assertEquals("Screenshots 1张", albumText(albums, 2));

        // Row 1 is Camera, so the title changes and the grid drops to its two photos.
        choose(albums, 1);
        assertEquals("Camera", text(picker, R.id.tv_title_lh));
        assertEquals(2, grid.getAdapter().getItemCount());
        box(grid, 0).performClick();
        box(grid, 1).performClick();
        assertEquals("预览(2)", text(picker, R.id.tv_preview_ar));

        picker.findViewById(R.id.tv_album_ar).performClick();
        // Back to all photos: the checks made in the Camera album persist at positions 0 and 2.
        choose(albums, 0);
        assertTrue(box(grid, 0).isChecked()); // c1, s1, c2
        assertTrue(box(grid, 2).isChecked());
        box(grid, 1).performClick(); // a third one is refused
        assertFalse(box(grid, 1).isChecked());
        // The refusal shows a toast naming the maximum of 2.
        assertEquals("最多只能选择2张照片", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.ac_photo_selector_confirm).performClick();
        // c1 then c2, which is both the grid order and the order in which they were checked.
        assertEquals(Arrays.asList(c1, c2), result(picker));
    }

    @Test
    public void takeAPhotoWithTheCamera() throws IOException {
        // The camera cell is on, so grid position 0 is the capture cell, not a photo.
        PhotoSelectorActivity picker = open(5, true);
        RecyclerView grid = picker.findViewById(R.id.item_photo_item_recycler_view);
        assertEquals("拍照", ((TextView) item(grid, 0).findViewById(R.id.uoko_lib__photo_dir_camera_text)).getText().toString());
        item(grid, 0).findViewById(R.id.uoko_lib__photo_dir_item_camera_layout).performClick();

        // The tap must start an image-capture request whose EXTRA_OUTPUT Uri names the file to
        // write.
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app saves the shot into the file the Uri names, in the library's picture folder
        File shot = new File(PhotoUtil.getImgFilePath(picker, "").getParentFile(), output.getLastPathSegment());
        // Writing the PNG plays the camera app's part, since Robolectric starts no real camera.
        try (OutputStream out = new FileOutputStream(shot)) {
            out.write(PNG);
        }
        // RESULT_OK with null data is enough: the picker finishes with the shot's path as its only
        // result.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);

        ArrayList<String> paths = result(picker);
        assertEquals(Arrays.asList(shot.getPath()), paths);
    }

    @Test
    public void previewCheckUncheckAndConfirm() {
        // Maximum 5; c1 and s1 are checked, so the preview opens with two pages.
        PhotoSelectorActivity picker = open(5, false);
        RecyclerView grid = picker.findViewById(R.id.item_photo_item_recycler_view);
        box(grid, 0).performClick();
        box(grid, 1).performClick();
        picker.findViewById(R.id.tv_preview_ar).performClick();

        // The preview is started for a result, so its intent is taken from the shadow and the
        // preview is built as a separate activity.
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, started.intent).setup().get();
        CheckBox check = preview.findViewById(R.id.ac_photo_preview_cb);
        // The top counter shows page/total; the confirm button shows selected/maximum, here 2/5.
        assertEquals("1/2", text(preview, R.id.tv_percent_app));
        assertTrue(check.isChecked());
        assertEquals("确定(2/5)", text(preview, R.id.ac_photo_preview_count));

        ((ViewPager) preview.findViewById(R.id.ac_preview_pager)).setCurrentItem(1);
        assertEquals("2/2", text(preview, R.id.tv_percent_app));
        check.performClick(); // uncheck s1
        // Unchecking leaves 1 of the 5 allowed.
        assertEquals("确定(1/5)", text(preview, R.id.ac_photo_preview_count));
        preview.findViewById(R.id.ac_photo_preview_count).performClick();
        assertTrue(preview.isFinishing());

        // Hands the preview's result back to the picker as the system would. The picker then
        // finishes with only c1.
        shadowOf(picker).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(Arrays.asList(c1), result(picker));
    }

    @Test
    public void deniedPermissionsOpenNeitherAlbumsNorCamera() {
        // Overrides the grants from seedMediaStore, for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PhotoSelectorActivity picker = open(5, true);
        RecyclerView grid = picker.findViewById(R.id.item_photo_item_recycler_view);
        // The picker asks for permissions on start; once they are denied, the albums stay unread.
        deny(picker);
        assertEquals(1, grid.getAdapter().getItemCount()); // the camera cell alone
        item(grid, 0).findViewById(R.id.uoko_lib__photo_dir_item_camera_layout).performClick();
        // Tapping the camera cell asks again; after this second denial, no capture intent may be
        // started.
        deny(picker);
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
    }

    @Test
    public void openedWithoutExtrasAllowsFivePhotos() {
        open(2, false).finish(); // an earlier pick limited to 2
        // No extras at all. A maximum of 2 left over from the earlier instance would refuse the
        // third check below.
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.item_photo_item_recycler_view);
        box(grid, 0).performClick();
        box(grid, 1).performClick();
        box(grid, 2).performClick();
        assertTrue(box(grid, 2).isChecked());
        assertEquals("预览(3)", text(picker, R.id.tv_preview_ar));
    }

    @Test
    public void previewPagerShowsTheHolderItsLayoutNames() {
        // A plain Activity hosts the pager, so this test needs none of the library's activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The placeholder and error drawables come through an attribute set, as a layout would
        // give them. Both are the same drawable, so the check holds whichever state is showing.
        UImagePreviewPager pager = new UImagePreviewPager(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uipp_placeHolder, "@drawable/uoko_lib__ic_back")
                .addAttribute(R.attr.uipp_error, "@drawable/uoko_lib__ic_back").build());
        host.setContentView(pager);
        pager.loadData(new File(host.getFilesDir(), "gone.png").getPath()); // loading, then failing: both show the layout's drawable
        // Idling the main looper lets the failed load deliver its result.
        shadowOf(Looper.getMainLooper()).idle();
        UImagePreviewer page = (UImagePreviewer) pager.getChildAt(0);
        // The shown drawable must be built from the resource named in the attributes.
        assertEquals(R.drawable.uoko_lib__ic_back, shadowOf(page.getPhotoView().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void previewPagerRemovesAPageAndReportsEachSwipeOnce() {
        // Built on the application context with no layout attributes.
        UImagePreviewPager pager = new UImagePreviewPager(RuntimeEnvironment.getApplication());
        pager.loadDatas(new String[]{c1, s1, c2});
        List<String> selected = new ArrayList<>();
        // The second listener must replace the first, so no "first" entry may appear.
        pager.setOnImagePageSelectedListener((url, position) -> selected.add("first " + url));
        pager.setOnImagePageSelectedListener((url, position) -> selected.add(url));
        pager.setCurrentItem(1);
        pager.removeCurrent(); // s1
        assertEquals(2, pager.getAdapter().getCount());
        // Each selection is reported exactly once: s1 when moving to position 1, then c1 once s1
        // is removed.
        assertEquals(Arrays.asList(s1, c1), selected);

        // A null listener must be accepted; the swipe after it only moves the pager.
        pager.setOnImagePageSelectedListener(null);
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    /** The user answers "deny" in the runtime permission dialog. */
    private static void deny(Activity activity) {
        // Robolectric records the permission request as a started activity-for-result carrying the
        // permission names.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Answers every requested permission with PERMISSION_DENIED, in the extras the framework's
        // permission result uses.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Idling runs the activity's permission callback before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String photo(String album, String name, long added) throws IOException {
        // Files sit under filesDir/DCIM/<album>/. The DATA column holds the absolute path, and the
        // picker returns that path as a result.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/" + album + "/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        // The insert goes through the content resolver to MediaTable.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    private static void choose(RecyclerView albums, int position) {
        item(albums, position).performClick();
        // Lets main-looper work up to 300 ms after the tap run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String albumText(RecyclerView albums, int position) {
        View row = item(albums, position);
        return ((TextView) row.findViewById(R.id.uoko_lib__photo_dir_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.uoko_lib__photo_dir_count)).getText();
    }

    private static CheckBox box(RecyclerView grid, int position) {
        return item(grid, position).findViewById(R.id.uoko_lib__photo_dir_item_ck_box);
    }

    private static View item(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout, so the list is first measured and
        // laid out at 480x1200. findViewHolderForAdapterPosition gives null for a position with no
        // bound view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The MediaStore images table: the rows the test inserts, queried with the caller's selection and order. */
    public static class MediaTable extends ContentProvider {
        /**
         * An in-memory database, since create(null) opens one with no file, so each provider
         * instance starts empty.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns carry MediaStore's names: _data is Images.Media.DATA, and
            // bucket_display_name and date_added match the constants used in photo().
            db.execSQL("CREATE TABLE images (_data TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored. Every query reads the one images table with the caller's
            // projection, selection, arguments and order, and no grouping.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the insert URI, as a provider's insert result normally
            // does.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
