/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): whether the
 * camera is set up for pictures or for video.
 */
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}
