/*
 * Runs the photo picker screen: it reads options from the launching intent, loads the album list
 * and then the photos of the chosen album on background tasks, and shows them in a grid. Grid taps
 * reach it through the adapter's selector callback. Multi-mode choices are kept in PhotoSelector,
 * and a single choice may first pass through the crop screen. Camera, crop and preview screens
 * report back through onActivityResult. Every exit that returns data goes through setChooseResult,
 * which sets RESULT_OK and finishes. In multi mode the result is the whole selection list, and in
 * single mode it is one path string.
 */
package org.zalvoria.img.selector;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ns.lib.R;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.PhotoActivity;
import org.zalvoria.img.PhotoBean;
import org.zalvoria.img.PhotoDirectory;
import org.zalvoria.img.PhotoSelector;
import org.zalvoria.img.PhotoUtil;
import org.zalvoria.img.recyclerview.BaseViewHolder;
import org.zalvoria.img.recyclerview.DividerItemDecoration;
import org.zalvoria.img.recyclerview.OnRecyclerItemClickListener;
import org.zalvoria.img.selector.crop2.CropImage;
import org.zalvoria.img.selector.crop2.CropImageView;

/**
 * 照片选择器
 */
public class PhotoSelectorActivity extends PhotoActivity implements View.OnClickListener {

    /**
     * Intent extra keys that the caller uses to configure the picker. initParameter reads each key
     * except KEY_OUT_SELECTOR, which holds the result sent back.
     */
    public static final String KEY_MAX_SELECT = "_max_select"; // 最大选择数
    public static final String KEY_HAS_CAMERA = "_has_camera"; // 可打开相机
    public static final String KEY_HAS_CLIP = "_has_clip"; // 可裁剪
    public static final String KEY_SELECT_MODE = "_select_mode"; // 选择模式（单选或多选）
    public static final String KEY_OUT_SELECTOR = "_out_selector"; // 返回选择结果

    public static final String KEY_CLIP_MODE = "_has_clip_mode"; // 裁剪模式
    public static final String KEY_CLIP_WIDTH = "_clip_width"; // 裁剪宽
    public static final String KEY_CLIP_HEIGHT = "_clip_height"; // 裁剪高
    public static final String KEY_CLIP_ASPECT_WIDTH = "_clip_width_aspect"; // 长宽比
    public static final String KEY_CLIP_ASPECT_HEIGHT = "_clip_height_aspect"; // 长宽比

    public static final String KEY_COLUMN_SIZE = "_column_size"; // 列数
    /**
     * Request code for the camera intent, which onActivityResult compares against.
     */
    protected static int RESULT_CODE_TAKE_PICTURE = 120; // 相机打开拍照

    /**
     * Collects each distinct photo from every album loaded during this screen's life, using the
     * photos' equals to skip duplicates.
     */
    private List<PhotoBean> allData = new ArrayList<>(); // 所有数据
    /**
     * Assigned on a background thread in QuerySelectedDirPhotoTask, then read on the main thread
     * in onPostExecute and onResume.
     */
    private List<PhotoBean> tempPhotos; // 当前目录的照片

    private TextView dirTitle, dirText, previewText; // 照片目录和标题
    private PhotoDirAdapter dirAdapter; // 照片目录适配器
    private PhotoDirItemAdapter dirItemAdapter;// 照片列表适配器
    private RelativeLayout dirLayoutAl; // 照片目录容器
    private QueryAllPhotoTask mQueryAllPhotoTask; // 查询所有照片
    private QuerySelectedDirPhotoTask mQuerySelectedDirPhotoTask; // 查询选择目录的照片
    private File cameraImagePath; // 相机照片路径
    private File newFile; // 裁剪后的文件
    /**
     * Created on the main thread. It runs the delayed album switch, and onDestroy removes any
     * pending post.
     */
    private Handler mHandler = new Handler();

    private boolean hasCamera = false, hasClip = false; // 可打开相机，可裁剪图片
    // @SelectionMode 选择模式
    private int mSelectMode = SelectionMode.MULTI;

    // @CropMode 裁剪模式
    private int clipMode, clipWidthAspect, clipHeightAspect; // 裁剪模式和比例
    private int clipWidth = 0, clipHeight = 0; // 裁剪长宽
    private int columnSize; // 列数

    /**
     * Only used to mark int parameters and fields. With source retention the annotation does not
     * reach the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectionMode {
        int SINGLE = 0, MULTI = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CropMode {
        /**
         * Square fixes a 1:1 crop with a minimum size. Aspect uses the caller's ratio when both
         * parts are positive.
         */
        int Square = 1, Aspect = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏

        super.onCreate(savedInstanceState);
        setContentView(R.layout.uoko_lib__activity_photo_selector);

        // Must run before the adapters are built, because the grid's column count, the selection
        // mode and the camera flag all come from the extras.
        initParameter();

        ImageButton backBut = findViewById(R.id.btn_back_app);
        TextView mConfirmText = findViewById(R.id.ac_photo_selector_confirm);
        RecyclerView photoRv = findViewById(R.id.item_photo_item_recycler_view);
        previewText = findViewById(R.id.tv_preview_ar);
        dirTitle = findViewById(R.id.tv_title_lh);
        dirText = findViewById(R.id.tv_album_ar);
        RecyclerView dirRcRv = findViewById(R.id.lv_ablum_ar);
        dirLayoutAl = findViewById(R.id.layout_album_ar);
        View label = findViewById(R.id.label);

        dirRcRv.setLayoutManager(new LinearLayoutManager(this));
        dirRcRv.addItemDecoration(new DividerItemDecoration(this));
        dirRcRv.setHasFixedSize(true);
        dirAdapter = new PhotoDirAdapter();
        dirRcRv.setAdapter(dirAdapter);

        photoRv.setLayoutManager(new GridLayoutManager(this, columnSize));
        dirRcRv.setHasFixedSize(true);
        dirItemAdapter = new PhotoDirItemAdapter(this, mSelectMode, hasCamera, columnSize);
        photoRv.setAdapter(dirItemAdapter);

        // Only multi mode has a selection to confirm or preview, so both controls are removed in
        // single mode.
        mConfirmText.setVisibility((mSelectMode == SelectionMode.MULTI) ? View.VISIBLE : View.GONE);
        previewText.setVisibility((mSelectMode == SelectionMode.MULTI) ? View.VISIBLE : View.GONE);
        initListeners();

        // The label "全部" is also the name that QuerySelectedDirPhotoTask matches to load recent
        // photos instead of one album.
        dirText.setText("全部");
        dirTitle.setText("全部");

        label.setOnClickListener(this);
        dirText.setOnClickListener(this);
        previewText.setOnClickListener(this);
        mConfirmText.setOnClickListener(this);
        backBut.setOnClickListener(this);

        mQueryAllPhotoTask = new QueryAllPhotoTask();
        // On Android 6.0 and later, the album query waits until the photo permissions are granted.
        // onRequestPermissionsResult with code 1000 then runs this same task instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PhotoSelector.checkPermissionRequired(this, PhotoSelector.PermissionsPhotos)) {
                requestPermissions(PhotoSelector.PermissionsPhotos, 1000);
            } else {
                mQueryAllPhotoTask.execute();
            }
        } else {
            mQueryAllPhotoTask.execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1000：相册权限，1001：相机权限；首项（读存储或相机）被拒绝时不查询也不打开相机
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == 1000) {
            // An AsyncTask instance can execute only once. This call uses the instance created in
            // onCreate, which was not started there because permission was still missing.
            mQueryAllPhotoTask.execute();
        } else if (requestCode == 1001) {
            openCamera();
        }
    }

    /**
     * 初始化参数
     */
    private void initParameter() {
        // Resets the selection held by PhotoSelector at every launch, so choices from an earlier
        // session do not carry over.
        PhotoSelector.clear();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults when an extra is absent: up to 5 photos, no camera, no crop, multi mode,
            // square crop at 240 by 240, and 3 columns. An aspect of -1 means no ratio was given,
            // and cropImage then leaves the ratio free.
            PhotoSelector.setMaxSelected(extras.getInt(KEY_MAX_SELECT, 5));
            hasCamera = extras.getBoolean(KEY_HAS_CAMERA, false);
            hasClip = extras.getBoolean(KEY_HAS_CLIP, false);

            mSelectMode = extras.getInt(KEY_SELECT_MODE, SelectionMode.MULTI);

            clipMode = extras.getInt(KEY_CLIP_MODE, CropMode.Square);
            clipWidth = extras.getInt(KEY_CLIP_WIDTH, 240);
            clipHeight = extras.getInt(KEY_CLIP_HEIGHT, 240);
            clipWidthAspect = extras.getInt(KEY_CLIP_ASPECT_WIDTH, -1);
            clipHeightAspect = extras.getInt(KEY_CLIP_ASPECT_HEIGHT, -1);
            columnSize = extras.getInt(KEY_COLUMN_SIZE, 3);
        } else {
            PhotoSelector.setMaxSelected(5);
            clipWidth = clipHeight = 240;
            hasClip = false;
            columnSize = 3;
        }

        allData.clear();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        try {
            // The timestamp makes each capture's file name distinct. The file is kept in
            // cameraImagePath so that onActivityResult can find the photo.
            cameraImagePath = PhotoUtil.getImgFilePath(this, "feline-take-picture-from-camera-" + System.currentTimeMillis());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, cameraImagePath));
            startActivityForResult(intent, RESULT_CODE_TAKE_PICTURE);
        } catch (Exception e) {
            Toast.makeText(this, "照相机打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        dirItemAdapter.setPhotoSelector(new PhotoDirItemAdapter.OnPhotoItemSelector() {
            @Override
            public boolean onSelector(boolean check, String path) {
                // A removal always succeeds, so only an add can refuse. The refusal makes the
                // adapter undo the check.
                boolean isSelected = true; // 是否选择成功

                if (check) {
                    isSelected = PhotoSelector.addPhotoItem(path, getApplicationContext());
                } else {
                    PhotoSelector.remove(path);
                }

                // The preview label shows the selection count, for example "预览(2)" with two
                // photos, and plain "预览" with none.
                previewText.setText(PhotoSelector.size() > 0 ? "预览(" + PhotoSelector.size() + ")" : "预览");

                return isSelected;
            }

            @Override
            public void onCamera() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PhotoSelector.checkPermissionRequired(PhotoSelectorActivity.this, PhotoSelector.PermissionsCamera)) {
                        // Request code 1001 makes onRequestPermissionsResult open the camera once
                        // permission is granted.
                        requestPermissions(PhotoSelector.PermissionsCamera, 1001);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            }

            @Override
            public void onSingle(String path) {
                // In single mode, a tap either goes to the crop screen or returns the path at
                // once.
                if (hasClip) {
                    cropImage(path);
                } else {
                    setChooseResult(path);
                }
            }

            @Override
            public void onPreview(ArrayList<String> allImg, int pos) {
                PhotoSelector.callPreviewActivity(allImg, pos, true, PhotoSelectorActivity.this);
            }
        });

        dirAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener<PhotoDirectory>() {
            @Override
            public void onItemClick(BaseViewHolder holder, final int position, final PhotoDirectory data) {
                // Marks the album first so the highlight shows, then waits 300 ms before loading
                // the album and closing the panel. Posting through mHandler lets onDestroy cancel
                // the delayed step.
                dirAdapter.updateCheckedChange(position);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSelectPhotoDir(data);
                        togglePhotoDir();
                    }
                }, 300);
            }
        });
    }

    /**
     * 选择图片照片目录
     */
    private void onSelectPhotoDir(PhotoDirectory data) {
        dirTitle.setText(data.getName());
        dirText.setText(data.getName());

        // A new task is needed for each album because an AsyncTask runs only once. The field keeps
        // the latest task so onDestroy can cancel it.
        mQuerySelectedDirPhotoTask = new QuerySelectedDirPhotoTask();
        mQuerySelectedDirPhotoTask.execute(data.getName());
    }

    /**
     * 查询所有相册
     */
    private class QueryAllPhotoTask extends AsyncTask<Void, Void, List<PhotoDirectory>> {

        @Override
        protected List<PhotoDirectory> doInBackground(Void... voids) {
            return PhotoUtil.queryAllPhotoDir(getApplicationContext());
        }

        @Override
        protected void onPostExecute(List<PhotoDirectory> photoDirectories) {
            super.onPostExecute(photoDirectories);

            // With a non-empty result the first album is loaded right away. With null or an empty
            // list, the album list is set and the grid stays empty.
            dirAdapter.setData(photoDirectories);

            if (photoDirectories != null && !photoDirectories.isEmpty()) {
                onSelectPhotoDir(photoDirectories.get(0));
            }
        }
    }

    /**
     * 查询选择目录的照片
     */
    private class QuerySelectedDirPhotoTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // 查询目录下的照片
            if ("全部".equals(strings[0])) {
                // The "全部" name loads recent photos from every album. Any other name is passed on
                // as an album name.
                tempPhotos = PhotoUtil.queryRecently(PhotoSelectorActivity.this);
            } else {
                tempPhotos = PhotoUtil.queryPhotoDir(PhotoSelectorActivity.this, strings[0]);
            }
            // 设置选择选中
            PhotoSelector.checkPhotoCheck(tempPhotos);

            for (PhotoBean item : tempPhotos) {
                if (!allData.contains(item)) {
                    allData.add(item);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Swapping the data also clears the adapter's cached preview paths, so previews use
            // only this album.
            dirItemAdapter.setData(tempPhotos);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The selection may have changed in the preview screen, so the label and the check flags
        // of the shown photos are refreshed and the grid is redrawn.
        previewText.setText(PhotoSelector.size() > 0 ? "预览(" + PhotoSelector.size() + ")" : "预览");

        PhotoSelector.checkPhotoCheck(tempPhotos);
        dirItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ac_photo_selector_confirm) {
            if (mSelectMode == SelectionMode.MULTI) {
                // Confirming returns the whole PhotoSelector list, so the single-path argument is
                // not used here.
                setChooseResult(null);
            }

        } else if (id == R.id.tv_preview_ar) {
            PhotoSelector.callPreviewActivity(PhotoSelector.getData(), 0, true, this);

        } else if (id == R.id.label || id == R.id.tv_album_ar) {
            togglePhotoDir();

        } else if (id == R.id.btn_back_app) {
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // While the album panel is open, Back closes it instead of leaving the screen.
        if (dirLayoutAl.getVisibility() == View.VISIBLE) {
            togglePhotoDir();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示或隐藏相册目录
     */
    private void togglePhotoDir() {
        // Stops any running slide so that a new one starts from a known state.
        dirLayoutAl.clearAnimation();

        Animation an;
        // Showing makes the panel visible before it slides up. Hiding keeps it visible while it
        // slides down and sets it to GONE only when the animation ends.
        if (dirLayoutAl.getVisibility() == View.GONE) {
            dirLayoutAl.setVisibility(View.VISIBLE);

            an = AnimationUtils.loadAnimation(PhotoSelectorActivity.this, R.anim.translate_up_current);
            an.setDuration(200);
            an.setAnimationListener(new AnimationCallback() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    dirLayoutAl.setVisibility(View.VISIBLE);
                }
            });

        } else {
            an = AnimationUtils.loadAnimation(PhotoSelectorActivity.this, R.anim.translate_down);
            an.setDuration(200);
            an.setAnimationListener(new AnimationCallback() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    dirLayoutAl.setVisibility(View.GONE);
                }
            });
        }

        dirLayoutAl.startAnimation(an);
    }

    /**
     * Supplies empty start and repeat handlers, so the anonymous listeners only need to override
     * onAnimationEnd.
     */
    private abstract class AnimationCallback implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /////////////////////////////////Uri 操作和设置选择结果////////////////////////////////////

    private static final int CROP_IMAGE_RESULT = 203;
    /**
     * Both crop request codes are handled the same way: success is judged by whether newFile
     * exists.
     */
    private static final int UCROP_RESULT = 6709;
    /**
     * A RESULT_OK reply under this code ends the picker with the current selection.
     */
    private static final int PREVIEW_RESULT = 15;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child screen leaves the picker open and changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The existence check covers a camera app that reports success without writing the file.
        if (requestCode == RESULT_CODE_TAKE_PICTURE && cameraImagePath != null && cameraImagePath.exists()) {
            if (hasClip) {
                cropImage(cameraImagePath.getAbsolutePath());
            } else {
                if (mSelectMode == SelectionMode.MULTI) {
                    // In multi mode the selection is replaced by the new photo alone, so the
                    // returned list holds only that photo.
                    PhotoSelector.clear();
                    PhotoSelector.addPhotoItem(cameraImagePath.getAbsolutePath(), this);
                }

                setChooseResult(cameraImagePath.getAbsolutePath());
            }

        } else if ((requestCode == CROP_IMAGE_RESULT || requestCode == UCROP_RESULT) && newFile != null && newFile.exists()) {
            if (mSelectMode == SelectionMode.MULTI) {
                PhotoSelector.clear();
                PhotoSelector.addPhotoItem(newFile.getAbsolutePath(), this);
            }

            setChooseResult(newFile.getAbsolutePath());

        } else if (requestCode == PREVIEW_RESULT) {
            // In multi mode the current selection is returned. In single mode the path is null.
            setChooseResult(null);
        }
    }

    /**
     * 设置选择结果并终止Activity
     */
    private void setChooseResult(String singlePath) {
        // Both branches store the result under KEY_OUT_SELECTOR with RESULT_OK. Multi mode stores
        // the PhotoSelector list and single mode stores the given path.
        if (mSelectMode == SelectionMode.MULTI) {
            Intent intent = new Intent();
            intent.putExtra(KEY_OUT_SELECTOR, PhotoSelector.getData());
            setResult(RESULT_OK, intent);

        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_OUT_SELECTOR, singlePath);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    // 照片裁剪
    private void cropImage(String srcPath) {
        // The cropped image is written to this timestamped file. onActivityResult returns it only
        // if the file exists afterwards.
        newFile = PhotoUtil.getImgFilePath(this, "cut-feline-" + System.currentTimeMillis());
        Uri desUri = Uri.fromFile(newFile);
        CropImage.ActivityBuilder actBuilder = CropImage.activity(Uri.fromFile(new File(srcPath)));
        actBuilder.setGuidelines(CropImageView.Guidelines.ON).setAllowCounterRotation(true).setOutput(desUri);

        // Square mode fixes a 1:1 ratio with a minimum result size of clipWidth by clipHeight,
        // which is 240 by 240 by default. Other modes use the caller's ratio, for example 16 by 9,
        // and leave it free when either part is not positive.
        if (clipMode == CropMode.Square) {
            actBuilder.setMinCropResultSize(clipWidth, clipHeight).setAspectRatio(1, 1);
        } else {
            if (clipWidthAspect > 0 && clipHeightAspect > 0) {
                actBuilder.setAspectRatio(clipWidthAspect, clipHeightAspect);
            }
        }

        actBuilder.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unfinished tasks are cancelled with interruption, and clearing the fields stops them
        // from being reused.
        if (mQueryAllPhotoTask != null && mQueryAllPhotoTask.getStatus() != AsyncTask.Status.FINISHED) {
            mQueryAllPhotoTask.cancel(true);
            mQueryAllPhotoTask = null;
        }

        if (mQuerySelectedDirPhotoTask != null && mQuerySelectedDirPhotoTask.getStatus() != AsyncTask.Status.FINISHED) {
            mQuerySelectedDirPhotoTask.cancel(true);
            mQuerySelectedDirPhotoTask = null;
        }

        if (tempPhotos != null && !tempPhotos.isEmpty()) {
            tempPhotos.clear();
            tempPhotos = null;
        }

        if (allData != null && !allData.isEmpty()) {
            allData.clear();
            allData  = null;
        }

        // Drops a pending album switch so it cannot run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
