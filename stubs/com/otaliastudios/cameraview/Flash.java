/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): flash modes of
 * the camera device.
 */
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, ON, AUTO, TORCH
}
