/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): the size limit
 * for recorded video.
 */
package com.otaliastudios.cameraview;

/**
 * This enum lacks the library's LOWEST, MAX_QVGA and MAX_2160P qualities.
 */
public enum VideoQuality {
    HIGHEST, MAX_480P, MAX_720P, MAX_1080P
}
