/*
 * Runs a camera screen that takes one photo, shows it scaled and rotated, and writes it as JPEG to
 * the output Uri passed in the extras. Callers build the intent with createCaptureIntent or
 * createCaptureIntentWithSize; onCreate reads those extras, or saved state, and finishes if the
 * output key is absent. For apps targeting API 23 or later, camera setup waits for the CAMERA
 * permission through ImageCapturePermissions; otherwise setupCamera runs at once. The capturing
 * flag keeps onStart from restarting the preview while a picture is on screen, and permissionState
 * makes onResume show a failure dialog after a denial.
 */
package com.daldetec.loan.v3.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.daldetec.loan.R;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.custom.view.CustomDialogFragment;
import com.daldetec.loan.log.LoanLogger;
import com.daldetec.loan.ui.BaseActivity;
import com.daldetec.loan.utils.ScreenUtils;
import com.daldetec.maf.utils.ToastUtil;
import com.daldetec.module.camera.BitmapUtil;
import com.daldetec.module.camera.CameraController;
import com.daldetec.module.camera.CameraException;
import com.daldetec.module.camera.CameraPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ImageCaptureActivity extends BaseActivity implements Camera.PictureCallback {

    /**
     * Extra key whose value is the desired picture width.
     */
    public static String desiredWidthExtra = "DESIRED_WIDTH";

    /**
     * Extra key whose value is the desired picture height.
     */
    public static String desiredHeightExtra = "DESIRED_HEIGHT";

    /**
     * Extra key whose value is the output Uri of the photo; required, no default value
     */
    public static String outputExtra = "output";

    /**
     * Extra key whose value is the resource ID of the mark image
     */
    public static String markImageResExtra = "MARK_IMAGE_RES";

    /**
     * Extra key whose value chooses the default camera to use.
     */
    public static String defaultCameraIdExtra = "DEFAULT_CAMERA_ID";

	/**
	 * Fallback size used when the extras carry no width or height, and also the lower bound and
	 * the base of the upper bound in createCaptureIntent.
	 */
	private static int defaultWidth = 480;

	private static int defaultHeight = 800;


    /**
     * The desired picture width.
     * Default value is 480 if not specified.
     */
    private int desiredWidth = defaultWidth;

    /**
     * The desired picture height.
     * Default value is 800 if not specified.
     */
    private int desiredHeight = defaultHeight;

    /**
     * The output location of the captured photo.
     */
    private Uri outputUri;

    /**
     * Resource ID of mark image.
     * Default value is 0, main use to present position
     */
    private int markImageRes;

    /**
     * Default camera ID to be used. Default value is 0.
     */
    private int cameraId = 0;

    /**
     * The three permission states are distinct constants compared with ==; only the two denied
     * states block the preview in startCameraIfReady and trigger a dialog in onResume.
     */
    private static final int CAMERA_PERMISSION_GRANTED = 2;

    private static final int CAMERA_PERMISSION_DENIED = 4;

    private static final int STORAGE_PERMISSION_DENIED = 8;

    /**
     * 2: initial state, 4: camera permission denied, 8: storage permission denied;
     * 4 and 8 show the failure dialog
     */
    private int permissionState = CAMERA_PERMISSION_GRANTED;

    /**
     * Creates an intent for the image capturing activity. The picture size is half the screen
     * size, kept between the default size and twice the default size.
     *
     * @param context     activity context
     * @param outputPath  output path of photo taken, cannot be null
     * @param markImageRes presentation image ID
     * @return the intent to start the image capture activity.
     */
    public static Intent createCaptureIntent(Context context, Uri outputPath, int markImageRes) {
		// ScreenUtils must be initialised before its display fields are read.
		ScreenUtils.init(context.getApplicationContext());
		// Half the display size is clamped separately per axis. A 1080x1920 display gives 540x960,
		// which passes every check unchanged. A width above 1024 becomes 960 and one below 480
		// becomes 480; a height above 2048 becomes 1600 and one below 800 becomes 800.
		int width = ScreenUtils.displayWidth / 2;
		int height = ScreenUtils.displayHeight / 2;
		if (width > 2 * 512) {
			width = 2 * defaultWidth;
		}
		if (width < defaultWidth) {
			width = defaultWidth;
		}
		if (height > 4 * 512) {
			height = 2 * defaultHeight;
		}
		if (height < defaultHeight) {
			height = defaultHeight;
		}
		Log.d("###", width + "  " + height);
        return createCaptureIntentWithSize(context, outputPath, markImageRes, width, height);
    }

    public static Intent createCaptureIntentWithSize(Context context, Uri outputPath,
                                                     int markImageRes, int width, int height) {
        Intent intent = new Intent(context, ImageCaptureActivity.class);
        // The output Uri is stored under the key readExtras requires; no camera id is added, so
        // the camera id stays 0 unless the caller puts defaultCameraIdExtra itself.
        intent.putExtra(outputExtra, outputPath);
        intent.putExtra(desiredWidthExtra, width);
        intent.putExtra(desiredHeightExtra, height);
        intent.putExtra(markImageResExtra, markImageRes);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasImageExtras(getIntent())) {
            if (!readExtras(savedInstanceState)) {
                finish();
                return;
            }
        }

        // Both flags are created only after the extras check, so they exist whenever the activity
        // did not finish early.
        cameraReady = new AtomicBoolean(false);
        capturing = new AtomicBoolean(false);

        // The choice uses the app's target SDK, not the device version; below API 23 the
        // permission counts as granted at install and the camera is set up directly.
        if (PermissionUtils.getTargetSdkVersion(this) >= Build.VERSION_CODES.M) {
            // ImageCapturePermissions calls onCameraPermissionGranted when CAMERA is already
            // granted; otherwise it requests it and reports back through
            // onRequestPermissionsResult to the granted, denied or never-ask-again method.
            ImageCapturePermissions.onCameraPermissionGrantedWithCheck(this);
        } else {
            setupCamera();
        }
    }

    private void bindViews() {
        functionBtnBoard = findViewById(R.id.function_btn_board);
        backBtn = findViewById(R.id.back_btn);
        flashBtn = findViewById(R.id.flash_btn);
        switchBtn = findViewById(R.id.switch_btn);
        recaptureBtn = findViewById(R.id.recapture_btn);
        shutterBtn = findViewById(R.id.shutter_btn);
        selectImageBtn = findViewById(R.id.select_image_btn);
        cameraPreview = (CameraPreview) findViewById(R.id.preview);
        previewImage = (ImageView) findViewById(R.id.preview_image);
        markImage = (ImageView) findViewById(R.id.mark_image);
        markImage.setImageResource(markImageRes);
        // Must run after setContentView; the mark resource is applied as given, even 0, and the
        // shutter stays disabled until startPreview enables it.
        disableShutter();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void onCameraPermissionGranted() {
        this.runOnUiThread(new SetupCameraRunnable(this));
    }

    final void setupCamera() {
        // Marking the camera ready lets startCameraIfReady start the preview from the next
        // onStart; setContentView has to run before bindViews looks up the buttons and preview.
        cameraReady.set(true);
        setContentView(R.layout.ppd_v3_activity_image_capture);
        bindViews();
        // The controller gets the camera id and requested picture size before startPreview opens
        // the camera.
        cameraController = new CameraController(this, cameraPreview);
        cameraController.setCameraId(cameraId);
        cameraController.setPictureSize(desiredWidth, desiredHeight);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showCameraRationale(PermissionRequest request) {
        // No explanation is shown; the permission request always proceeds.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        // Recording the denial defers the dialog to onResume and blocks startCameraIfReady.
        permissionState = CAMERA_PERMISSION_DENIED;
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraPermissionNeverAskAgain() {
        permissionState = CAMERA_PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the permission helper can route it to the annotated granted,
        // denied or never-ask-again methods.
        ImageCapturePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private boolean hasImageExtras(Intent intent) {
        // A null intent fails here, and so do extras without the output key, which sends onCreate
        // on to saved state.
        return intent != null && readExtras(intent.getExtras());
    }

    private boolean readExtras(Bundle bundle) {
        // Only the output key is required; every other value falls back to its default, 480 by
        // 800, and 0 for the mark and camera id.
        if (bundle != null && bundle.containsKey(outputExtra)) {
            outputUri = bundle.getParcelable(outputExtra);
            desiredWidth = bundle.getInt(desiredWidthExtra, defaultWidth);
            desiredHeight = bundle.getInt(desiredHeightExtra, defaultHeight);
            markImageRes = bundle.getInt(markImageResExtra, 0);
            cameraId = bundle.getInt(defaultCameraIdExtra, 0);
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same keys readExtras reads, so readExtras can rebuild the fields from saved
        // state.
        outState.putParcelable(outputExtra, outputUri);
        outState.putInt(desiredWidthExtra, desiredWidth);
        outState.putInt(desiredHeightExtra, desiredHeight);
        outState.putInt(markImageResExtra, markImageRes);
        outState.putInt(defaultCameraIdExtra, cameraId);
    }

    private AtomicBoolean cameraReady;

    private AtomicBoolean capturing;

    private View functionBtnBoard;

    private View backBtn;

    private View flashBtn;

    private View switchBtn;

    private View shutterBtn;

    private View selectImageBtn;

    private View recaptureBtn;

    private CameraController cameraController;

    private CameraPreview cameraPreview;

    ImageView previewImage;

    private ImageView markImage;

    private CustomDialogFragment errorDialog;

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every return to the screen, after onStop has released the camera.
        startCameraIfReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is shown in onResume, after the permission callbacks have set
        // permissionState; the camera text is used for a CAMERA denial and the storage text for
        // WRITE_EXTERNAL_STORAGE.
        if (permissionState == CAMERA_PERMISSION_DENIED) {
            showCameraFailureDialog(true);
        } else if (permissionState == STORAGE_PERMISSION_DENIED) {
            showCameraFailureDialog(false);
        }
    }

    final void startCameraIfReady() {
        // All conditions must hold: no denial is recorded, setupCamera has run, and no picture is
        // being captured or reviewed.
        if (permissionState != CAMERA_PERMISSION_DENIED && permissionState != STORAGE_PERMISSION_DENIED && cameraReady.get() && !capturing.get()) {
            startPreview();
        }
    }

    private void startPreview() {
        // The permission is checked again because a granted permission can be revoked in system
        // settings while the activity is stopped.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PermissionChecker.PERMISSION_GRANTED) {
            try {
                // Capture mode: the choose and retake buttons hide, the shutter and function board
                // show, and the previous picture is cleared from the preview image.
                selectImageBtn.setVisibility(View.INVISIBLE);
                recaptureBtn.setVisibility(View.INVISIBLE);
                shutterBtn.setVisibility(View.VISIBLE);
                functionBtnBoard.setVisibility(View.VISIBLE);

                enableShutter();
                hidePreview();

                // Any exception from opening the camera becomes the camera failure dialog rather
                // than propagating.
                cameraController.startCamera();
                updateToggleButtons();
            } catch (Exception e) {
                showCameraFailureDialog(true);
            }
        } else {
            showCameraFailureDialog(true);
        }
    }

    private void updateToggleButtons() {
        if (cameraController != null) {
            // Flash and switch are enabled only when the open camera has a flash and the device
            // has more than one camera; this is repeated after every switch.
            flashBtn.setEnabled(cameraController.hasFlash());
            switchBtn.setEnabled(cameraController.hasMultipleCameras());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Releases the camera whenever the activity leaves the screen; onStart opens it again.
        stopPreview();
    }

    private void stopPreview() {
        // Without CAMERA permission nothing is stopped and the buttons are left as they are.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PermissionChecker.PERMISSION_GRANTED) {
            cameraController.stopCamera();
            // Review mode: the choose and retake buttons show and the shutter hides, which is the
            // state onKeyDown checks to send back to retaking.
            functionBtnBoard.setVisibility(View.GONE);
            selectImageBtn.setVisibility(View.VISIBLE);
            recaptureBtn.setVisibility(View.VISIBLE);
            shutterBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void onBackBtnClick(View view) {
        onBackPressed();
    }

    public void onToggleFlashBtnClick(View view) {
        if (cameraController != null) {
            cameraController.toggleFlash();
        }
    }

    public void onToggleSwitchCameraBtnClick(View view) {
        // A CameraException while switching shows the camera failure dialog; the toggle buttons
        // are refreshed only after a successful switch.
        try {
            if (cameraController != null) {
                cameraController.switchCamera();
                updateToggleButtons();
            }
        } catch (CameraException e) {
            showCameraFailureDialog(true);
        }
    }

    public void onReCaptureBtnClick(View view) {
        // Clearing capturing first lets this and later onStart calls restart the preview.
        capturing.set(false);

        startPreview();
    }

    public void onShutterBtnClick(View view) {
        if (cameraController != null) {
            // capturing is set before takePicture so an onStop and onStart pair during capture or
            // review does not restart the preview; the disabled shutter blocks a second tap until
            // showPreview enables it.
            capturing.set(true);

            disableShutter();

            LoadingHelper.getInstance().show(this);
            cameraController.takePicture(this);
        }
    }

    private void disableShutter() {
        shutterBtn.setEnabled(false);
    }

    private void enableShutter() {
        shutterBtn.setEnabled(true);
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        // The preview stops as soon as the JPEG bytes arrive, switching the buttons to review mode
        // before decoding starts.
        stopPreview();
        decodeCapturedPicture(bytes);
    }

    private RotatedBitmapTask decodeTask;

    private void cancelDecoding() {
        // Cancelling with true may interrupt a running decode; decodeRotated also checks
        // isCancelled before its costly step.
        if (decodeTask != null && !decodeTask.isCancelled()) {
            decodeTask.cancel(true);
        }

        decodeTask = null;
    }

    private void decodeCapturedPicture(byte[] bytes) {
        // Any earlier decode is cancelled so only the latest picture can reach the preview.
        cancelDecoding();

        int orientation = cameraPreview.getRotationDegrees();
        // For the front camera the rotation is mirrored: 90 becomes 270, 270 becomes 90, and 0
        // stays 0 because 360 % 360 is 0.
        if (cameraController.isCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            orientation = (360 - orientation) % 360;
        }
        // The task receives the requested size unrotated; decodeRotated swaps it for 90 and 270
        // degrees.
        decodeTask = new ImageLoadTask(this, orientation, desiredWidth, desiredHeight);
        decodeTask.execute(bytes);
    }

    private Bitmap capturedBitmap;

    void showPreview(Bitmap bitmap) {
        // Re-enables the shutter and hides the loading indicator shown by onShutterBtnClick, then
        // keeps the bitmap for saveImage.
        enableShutter();
        LoadingHelper.getInstance().dismiss();

        capturedBitmap = bitmap;
        previewImage.setImageBitmap(capturedBitmap);
    }

    private void hidePreview() {
        previewImage.setVisibility(View.INVISIBLE);
        // Clearing the bitmap as well as hiding the view drops the image view's reference to the
        // previous capture.
        previewImage.setImageBitmap(null);
    }

    public void onSelectImageBtnClick(View view) {
        LoanLogger.debug("path", outputUri.getPath());
        // Paths under /data skip the storage permission request; other paths ask for
        // WRITE_EXTERNAL_STORAGE through the helper when the target SDK is 23 or later.
        if (outputUri.getPath().startsWith("/data")) {
            saveImage();
        } else {
            if (PermissionUtils.getTargetSdkVersion(this) >= Build.VERSION_CODES.M) {
                ImageCapturePermissions.saveImageWithCheck(this);
            } else {
                saveImage();
            }
        }
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void saveImage() {
        // Does nothing when no bitmap is held, for example after an earlier save attempt recycled
        // it.
        if (capturedBitmap != null) {
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(new File(outputUri.getPath()));
                // The JPEG is written at quality 100; if compress returns false, a retry toast is
                // shown and the screen returns to capture mode.
                if (capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.getInstance(this).show("保存失败，请重试");
                    startPreview();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                LoanLogger.error("###", "compress fail " + e.getMessage());
                // A file that cannot be opened is reported with the storage failure dialog.
                showCameraFailureDialog(false);
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException ignored) {
                    }
                }
                // The finally block runs on success and failure alike, so the bitmap is recycled
                // after every attempt and a new capture is needed before saving again.
                if (capturedBitmap != null) {
                    capturedBitmap.recycle();
                }
                capturedBitmap = null;
            }
        }
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorageRationale(PermissionRequest request) {
        // As with the camera, no explanation is shown and the request proceeds.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStoragePermissionDenied() {
        permissionState = STORAGE_PERMISSION_DENIED;
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStoragePermissionNeverAskAgain() {
        permissionState = STORAGE_PERMISSION_DENIED;
    }

    private void showCameraFailureDialog(boolean isCamera) {
        // Any dialog already shown is dismissed first, so errorDialog tracks at most one failure
        // dialog.
        dismissDialog();

        errorDialog = new CustomDialogFragment();
        errorDialog.show(getSupportFragmentManager(), CustomDialogFragment.class.getName());
        errorDialog.setTitle(getString(R.string.ppd_dialog_title_open_camera_failure));
        // isCamera chooses between the camera failure text and the storage permission text; the
        // title is the same for both.
        errorDialog.setSummary(getString(isCamera ? R.string.ppd_dialog_content_open_camera_failure
                : R.string.ppd_dialog_content_storage_permission_failure));
        errorDialog.setNegativeButton(getString(R.string.ppd_dialog_btn_negative_open_camera_failure), new NegativeClickListener(this));
        errorDialog.setPositiveButton(getString(R.string.ppd_dialog_btn_positive_open_camera_failure), new PositiveClickListener(this));
        errorDialog.setDismissListener(new DismissListener(this));
    }

    private void dismissDialog() {
        if (errorDialog != null) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
            // activity state has been saved.
            errorDialog.dismissAllowingStateLoss();
        }
        errorDialog = null;
    }

    final void openAppSettings() {
        try {
            // Opens this app's details page in system settings; if that throws any exception, the
            // general settings screen opens instead.
            Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            appSettings.addCategory(Intent.CATEGORY_DEFAULT);
            appSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appSettings);
        } catch (Exception e) {
            Intent appSettings = new Intent(Settings.ACTION_SETTINGS);
            appSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appSettings);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // While a captured picture is shown (shutter hidden), back returns to capturing instead
        // of leaving the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode && shutterBtn.getVisibility() != View.VISIBLE) {
            onReCaptureBtnClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        CaptureSession.release();
        // A decode still running is cancelled so it does not deliver its bitmap to the finished
        // activity.
        cancelDecoding();

        super.onDestroy();
    }

    //region onPictureTaken helper classes

    abstract static class RotatedBitmapTask extends AsyncTask<byte[],
            Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(byte[]... bytes) {
            // Decodes on the background thread; only the first byte array passed to execute is
            // used.
            return decodeRotated(bytes);
        }

        /**
         * Rotation in degrees and target size, fixed when the task is created; decodeRotated swaps
         * width and height in place.
         */
        private int orientation;
        private int width;
        private int height;

        public RotatedBitmapTask(int orientation, int width, int height) {
            this.orientation = orientation;
            this.width = width;
            this.height = height;
        }

        protected Bitmap decodeRotated(byte[]... bytes) {
            try {
                // Example: 540x960 requested with orientation 90 is decoded at width 960 and
                // height 540 before rotateBitmap turns it by 90 degrees.
                int tempOrietation = orientation;
                if (tempOrietation == 90 || tempOrietation == 270) {
                    int tempWidht = height;
                    height = width;
                    width = tempWidht;
                }
                // A cancelled task returns null before the decode starts.
                if (isCancelled()) {
                    return null;
                }
                Bitmap scaled = BitmapUtil.decodeScaledBitmap(bytes[0], width, height);
                return BitmapUtil.rotateBitmap(scaled, tempOrietation);
            } catch (Exception e) {
                LoanLogger.error("###", "onPictureTaken " + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
    }

    //endregion
}
