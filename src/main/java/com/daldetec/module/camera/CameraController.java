/*
 * Owns the single open Camera. startCamera finds the camera index for the stored facing, opens it,
 * applies the picture size and flash mode in configure, and hands it to the preview. stopCamera
 * undoes this in reverse order. switchCamera and toggleFlash work through the same steps, and
 * takePicture needs an open camera.
 */
package com.daldetec.module.camera;

import android.app.Activity;
import android.hardware.Camera;

import java.util.List;

/**
 * Opens the camera facing the chosen way (the "camera id" callers pass is a CameraInfo.CAMERA_FACING_*
 * value), shows it in the preview, and takes pictures of about the requested size.
 */
public class CameraController {
    private final CameraPreview preview;
    private Camera camera;
    private int cameraId;
    /**
     * The requested picture size; configure picks the supported size whose pixel count is nearest
     * to width times height.
     */
    private int pictureWidth = 480;
    private int pictureHeight = 800;
    private boolean flashOn;

    public CameraController(Activity activity, CameraPreview preview) {
        this.preview = preview;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setPictureSize(int width, int height) {
        this.pictureWidth = width;
        this.pictureHeight = height;
    }

    public boolean isCameraId(int cameraId) {
        return this.cameraId == cameraId;
    }

    /**
     * Opens the camera and starts its preview; does nothing while it is already open.
     */
    public void startCamera() throws CameraException {
        if (camera != null) {
            return;
        }
        // With no camera of the wanted facing, index 0 is used.
        int index = findCamera(cameraId);
        try {
            camera = Camera.open(index);
        } catch (RuntimeException e) {
            throw new CameraException("cannot open camera " + index, e);
        }
        if (camera == null) {
            throw new CameraException("no camera " + index, null);
        }
        // The parameters are applied before the preview is attached.
        configure();
        preview.attach(camera, index);
    }

    /**
     * Returns the first index whose facing matches, or 0.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            // long keeps the products from overflowing for large sizes.
            long wanted = (long) pictureWidth * pictureHeight;
            for (Camera.Size size : sizes) {
                // Example: a wanted 480x800 = 384000 prefers 640x480 (diff 76800) over 800x600
                // (diff 96000). On ties, the earlier size stays, because the test is a strict
                // less-than.
                if (best == null || Math.abs((long) size.width * size.height - wanted)
                        < Math.abs((long) best.width * best.height - wanted)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPictureSize(best.width, best.height);
        }
        // The flash mode is set only where FLASH_MODE_ON is supported, so devices without a flash
        // keep their own mode.
        if (hasFlash(parameters)) {
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
        }
        camera.setParameters(parameters);
    }

    public void stopCamera() {
        if (camera != null) {
            // The preview stops and is detached before release, and the field is cleared so that
            // startCamera can open the camera again.
            camera.stopPreview();
            preview.attach(null, 0);
            camera.release();
            camera = null;
        }
    }

    public boolean hasFlash() {
        return camera != null && hasFlash(camera.getParameters());
    }

    private static boolean hasFlash(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
    }

    public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    public void toggleFlash() {
        // With the camera closed or without a flash, the state is not changed; otherwise configure
        // applies all the parameters again.
        if (hasFlash()) {
            flashOn = !flashOn;
            configure();
        }
    }

    /**
     * Turns to the camera facing the other way.
     */
    public void switchCamera() throws CameraException {
        stopCamera();
        // Back turns to front and front to back. If startCamera then fails, the new facing is kept
        // and the camera stays closed.
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        startCamera();
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            // The third argument is the JPEG callback; with the camera closed, nothing happens and
            // the callback is never called.
            camera.takePicture(null, null, callback);
        }
    }
}
