/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): the callbacks
 * of CameraView, all no-ops until overridden. They run on the main thread.
 */
package com.otaliastudios.cameraview;

import android.graphics.PointF;

import java.io.File;

/**
 * It lacks the library's onCameraClosed, onCameraError, focus and orientation callbacks.
 */
public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    /**
     * The JPEG bytes of a picture taken with CameraView.capturePicture().
     */
    public void onPictureTaken(byte[] jpeg) {
    }

    /**
     * The file a recording was written to, once it ended.
     */
    public void onVideoTaken(File video) {
    }

    /**
     * Zoom changed by a gesture; bounds are {min, max}, fingers where the gesture touched.
     */
    public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
    }

    /**
     * Exposure correction changed by a gesture; bounds are {min, max}.
     */
    public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {
    }
}
