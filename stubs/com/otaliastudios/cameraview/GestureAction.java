/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): what a mapped
 * gesture does.
 */
package com.otaliastudios.cameraview;

/**
 * This enum lacks the library's CAPTURE action.
 */
public enum GestureAction {
    NONE, FOCUS, FOCUS_WITH_MARKER, ZOOM, EXPOSURE_CORRECTION
}
