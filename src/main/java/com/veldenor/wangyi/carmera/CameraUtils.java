package com.veldenor.wangyi.carmera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机工具：holds the one android.hardware.Camera that CameraSurfaceView previews. The camera opens
 * when a preview surface is made (or on switchCamera) and stays open until releaseCamera;
 * stopPreview only pauses it. Ids are 0 (back) and 1 (front); the front camera is used first.
 */
public class CameraUtils {

    private static final String TAG = "CameraUtils";

    private static Camera mCamera;
    private static int mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private static int mOrientation = 0;

    /**
     * Called by CameraSurfaceView once its surface exists: opens the camera when none is open,
     * shows the preview on holder and starts it.
     */
    static void startPreviewOn(SurfaceHolder holder) {
        if (mCamera == null) {
            openCamera(mCameraID);
        }
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreviewOn: " + e.getMessage());
        }
    }

    /**
     * Called by CameraSurfaceView when its surface goes away; the camera stays open.
     */
    static void detachPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(null);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "detachPreview: " + e.getMessage());
        }
    }

    /**
     * Turns the preview by degrees (0, 90, 180 or 270); kept for a camera opened later.
     */
    public static void setDisplayOrientation(int degrees) {
        mOrientation = degrees;
        if (mCamera != null) {
            mCamera.setDisplayOrientation(degrees);
        }
    }

    /**
     * Starts the preview of the open camera. Before the preview surface exists nothing is open, and
     * the surface starts the preview itself when it is made.
     */
    public static void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public static void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public static void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Closes the open camera and shows cameraId's preview on holder instead.
     */
    public static void switchCamera(int cameraId, SurfaceHolder holder) {
        releaseCamera();
        mCameraID = cameraId;
        startPreviewOn(holder);
    }

    public static int getCameraID() {
        return mCameraID;
    }

    private static void openCamera(int cameraId) {
        try {
            mCamera = Camera.open(cameraId);
            mCamera.setDisplayOrientation(mOrientation);
        } catch (RuntimeException e) {
            // The camera is missing or held by another app.
            Log.e(TAG, "openCamera: " + e.getMessage());
            mCamera = null;
        }
    }
}
