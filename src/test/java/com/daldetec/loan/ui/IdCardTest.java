/*
 * Runs the ID photo step of PersonalInfoActivity, first with the camera refused and then with it
 * allowed. Refused: the capture screen shows its failure dialog, and the negative button closes
 * it. Allowed: two Robolectric cameras are registered, and the front and hand-held shots are each
 * taken, returned to the wizard and shown. The test then submits and waits until the gateway user
 * shows faceAuthStatus 1, and the wizard has moved on to step 3. The later captures reuse the
 * front request recorded during the refused run.
 */
package com.daldetec.loan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;
import com.daldetec.loan.custom.view.CustomDialogFragment;
import com.daldetec.loan.v3.ui.ImageCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stub.loan.LoanGateway;

/**
 * The ID step. Without the camera permission the capture screen shows its failure dialog and
 * closes; with it, the front and hand-held photos are taken (Robolectric's camera), uploaded,
 * submitted and verified, and the wizard goes on to the basic info.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

    @Test
    public void capturesUploadsSubmitsAndVerifies() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanGateway.User user = HomeFixtures.signIn(gateway, app, "13900000108");
        // EXTRA_STEP 2 opens the wizard directly at the ID step.
        PersonalInfoActivity wizard = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(app, PersonalInfoActivity.class).putExtra(PersonalInfoActivity.EXTRA_STEP, 2)).setup().get();

        // camera refused
        wizard.findViewById(R.id.id_front_image).performClick();
        ShadowActivity.IntentForResult front = shadowOf(wizard).getNextStartedActivityForResult();
        ActivityController<ImageCaptureActivity> refused = Robolectric.buildActivity(ImageCaptureActivity.class, front.intent).setup();
        // The denial is delivered by calling the result method directly, with one denied CAMERA
        // entry.
        refused.get().onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Pausing and resuming takes the activity through the same lifecycle it sees when a
        // permission prompt closes.
        refused.pause().resume();
        LoanSdkTests.await(() -> refused.get().getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.class.getName()) != null);
        Fragment dialog = refused.get().getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.class.getName());
        // The dialog's view is created after the fragment is added, so its title can only be read
        // once getView is non-null.
        LoanSdkTests.await(() -> dialog.getView() != null);
        assertEquals("无法使用相机", ((TextView) dialog.getView().findViewById(R.id.tv_custom_dialog_title)).getText().toString());
        dialog.getView().findViewById(R.id.tv_custom_dialog_negative).performClick();
        LoanSdkTests.await(refused.get()::isFinishing);

        // camera allowed: two shots, each uploaded when the capture screen returns
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ShadowCamera serves these entries to the capture screen, a back camera at id 0 and a
        // front camera at id 1.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        capture(wizard, front, R.id.id_front_image);
        wizard.findViewById(R.id.id_hand_image).performClick();
        ShadowActivity.IntentForResult held = shadowOf(wizard).getNextStartedActivityForResult();
        // The hand-held slot has to request its own capture with request code 67.
        assertEquals(67, held.requestCode);
        capture(wizard, held, R.id.id_hand_image);

        wizard.findViewById(R.id.id_card_next_btn).performClick();
        // Verification finishes asynchronously; the gateway's user record flipping faceAuthStatus
        // to 1 is the signal to continue.
        LoanSdkTests.await(() -> Integer.valueOf(1).equals(user.data.get("faceAuthStatus")));
        assertEquals(1, user.data.get("photoStatus"));
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.info_step_container).getVisibility());
        assertEquals(3, wizard.authStep);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Shutter, then "use photo"; the saved shot goes back to the wizard, which uploads and shows it. */
    private static void capture(PersonalInfoActivity wizard, ShadowActivity.IntentForResult request, int slot) throws Exception {
        // Built from the wizard's own request intent, so the capture screen writes to the output
        // Uri the wizard expects.
        ImageCaptureActivity capture = Robolectric.buildActivity(ImageCaptureActivity.class, request.intent).setup().get();
        capture.findViewById(R.id.shutter_btn).performClick();
        View use = capture.findViewById(R.id.select_image_btn);
        // Both the "use photo" button and the preview appear only once the shot has been taken and
        // shown.
        LoanSdkTests.await(() -> use.getVisibility() == View.VISIBLE && capture.findViewById(R.id.preview_image).getVisibility() == View.VISIBLE);
        use.performClick();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        File saved = new File(((Uri) request.intent.getParcelableExtra(ImageCaptureActivity.outputExtra)).getPath());
        // The photo file has to be closed before the wizard reads it for upload; /proc/self/fd
        // shows whether the process still holds it.
        assertFalse("the saved photo is still open", openFiles().contains(saved.getCanonicalPath()));
        // A null data intent is enough, because the wizard reads the photo from the output Uri it
        // put in the request.
        shadowOf(wizard).receiveResult(request.intent, Activity.RESULT_OK, null);
        ImageView shown = (ImageView) wizard.findViewById(slot);
        // The slot showing a BitmapDrawable is the sign that the upload finished and the picture
        // was loaded.
        LoanSdkTests.await(() -> shown.getDrawable() instanceof BitmapDrawable);
    }

    /** The files the process holds open (Linux). */
    private static List<String> openFiles() throws IOException {
        List<String> open = new ArrayList<>();
        // Each entry under /proc/self/fd is a link to a file the process has open. A descriptor
        // closed between the listing and the read throws, and is skipped.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    open.add(Files.readSymbolicLink(fd).toString());
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return open;
    }
}
