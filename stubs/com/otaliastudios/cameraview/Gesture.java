/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): touch gestures
 * that can be mapped to an action.
 */
package com.otaliastudios.cameraview;

/**
 * This enum lacks the library's PINCH and LONG_TAP gestures.
 */
public enum Gesture {
    TAP, SCROLL_HORIZONTAL, SCROLL_VERTICAL
}
