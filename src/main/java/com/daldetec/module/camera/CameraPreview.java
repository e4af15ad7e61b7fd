/*
 * Shows a camera's live preview on a SurfaceView and works out how far that camera's picture is
 * turned against the current screen rotation. attach stores the camera and id, sets the display
 * orientation and tries to start the preview at once. If the surface is not ready yet, the holder
 * callback surfaceCreated starts the preview later, and surfaceDestroyed stops it.
 * getRotationDegrees reads cameraId, which is 0 until attach is called.
 */
package com.daldetec.module.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the camera preview draws on. It knows the camera in use and how far its picture
 * must be turned to stand upright on the screen.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private int cameraId;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    void attach(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
        if (camera != null) {
            // Set before the preview starts, so the first frames are already turned; with a null
            // camera attach only records the id.
            camera.setDisplayOrientation(getDisplayDegrees());
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            // the surface is not ready yet: surfaceCreated starts it
        }
    }

    /**
     * Degrees the sensor picture must be turned clockwise to be upright for the current display
     * rotation (for the front camera: before mirroring).
     */
    public int getRotationDegrees() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int screen = screenDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: front camera with orientation 270 on a screen turned 90 gives (270 + 90) %
            // 360 = 0.
            return (info.orientation + screen) % 360;
        }
        // Adding 360 keeps the value non-negative before the modulo. Example: back camera 90,
        // screen 270 gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - screen + 360) % 360;
    }

    private int getDisplayDegrees() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front angle is counted the other way, because its preview is shown mirrored. The
            // outer modulo turns 360 into 0: with orientation 270 and screen 90, 360 - 0 = 360,
            // which becomes 0.
            return (360 - (info.orientation + screenDegrees()) % 360) % 360;
        }
        return (info.orientation - screenDegrees() + 360) % 360;
    }

    private int screenDegrees() {
        // Without an Activity there is no window to ask, so the screen counts as upright (0).
        if (!(getContext() instanceof Activity)) {
            return 0;
        }
        switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the case where attach ran before the surface existed and startPreview failed.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview is stopped; the camera itself is not released here.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
