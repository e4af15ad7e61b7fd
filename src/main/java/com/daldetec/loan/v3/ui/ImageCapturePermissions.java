/*
 * Guards the two permission-bound actions of ImageCaptureActivity. Each *WithCheck call first
 * looks at whether the permission is held. If it is, the action runs at once. If the system wants
 * an explanation, the activity's rationale is shown with a Request; otherwise the system asks the
 * user. The activity must forward its onRequestPermissionsResult here. The request code then picks
 * camera or storage, and the result leads to the action, the denied callback or the
 * never-ask-again callback.
 */
package com.daldetec.loan.v3.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runtime-permission companion of ImageCaptureActivity (hand-named, in the shape the permissions
 * library generates): the camera for onCameraPermissionGranted, storage for saveImage.
 */
final class ImageCapturePermissions {
    private static final int REQUEST_CAMERA = 0;
    private static final String[] PERMISSION_CAMERA = {"android.permission.CAMERA"};
    private static final int REQUEST_SAVEIMAGE = 1;
    private static final String[] PERMISSION_SAVEIMAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private ImageCapturePermissions() {
    }

    static void onCameraPermissionGrantedWithCheck(ImageCaptureActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            target.onCameraPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
            target.showCameraRationale(new Request(target, REQUEST_CAMERA));
        } else {
            // The answer arrives in the activity's onRequestPermissionsResult and has to be
            // forwarded here under REQUEST_CAMERA.
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    static void saveImageWithCheck(ImageCaptureActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEIMAGE)) {
            target.saveImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEIMAGE)) {
            target.showStorageRationale(new Request(target, REQUEST_SAVEIMAGE));
        } else {
            // Answered under REQUEST_SAVEIMAGE through the same forwarded result.
            ActivityCompat.requestPermissions(target, PERMISSION_SAVEIMAGE, REQUEST_SAVEIMAGE);
        }
    }

    static void onRequestPermissionsResult(ImageCaptureActivity target, int requestCode, int[] grantResults) {
        // Any code other than REQUEST_CAMERA picks the storage array. Codes that are neither one
        // return on the next line before the array is used.
        String[] permissions = requestCode == REQUEST_CAMERA ? PERMISSION_CAMERA : PERMISSION_SAVEIMAGE;
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_SAVEIMAGE) {
            return;
        }
        boolean camera = requestCode == REQUEST_CAMERA;
        // With a target SDK below 23 the grant results are not relied on: only the permissions
        // actually held count, and lacking them is treated as a plain denial.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, permissions)) {
            denied(target, camera);
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
            if (camera) {
                target.onCameraPermissionGranted();
            } else {
                target.saveImage();
            }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
            if (camera) {
                target.onCameraPermissionNeverAskAgain();
            } else {
                target.onStoragePermissionNeverAskAgain();
            }
        } else {
            denied(target, camera);
        }
    }

    private static void denied(ImageCaptureActivity target, boolean camera) {
        if (camera) {
            target.onCameraPermissionDenied();
        } else {
            target.onStoragePermissionDenied();
        }
    }

    private static final class Request implements PermissionRequest {
        /**
         * Weak, so a rationale dialog that outlives the activity does not keep it alive. Once the
         * activity is collected, proceed and cancel do nothing.
         */
        private final WeakReference<ImageCaptureActivity> weakTarget;
        private final int requestCode;

        Request(ImageCaptureActivity target, int requestCode) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            ImageCaptureActivity target = weakTarget.get();
            if (target != null) {
                // Asks under the same request code, so the answer comes back through
                // onRequestPermissionsResult just like a direct request.
                ActivityCompat.requestPermissions(target,
                        requestCode == REQUEST_CAMERA ? PERMISSION_CAMERA : PERMISSION_SAVEIMAGE, requestCode);
            }
        }

        @Override
        public void cancel() {
            ImageCaptureActivity target = weakTarget.get();
            if (target != null) {
                denied(target, requestCode == REQUEST_CAMERA);
            }
        }
    }
}
