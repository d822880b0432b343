/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): which camera is
 * open.
 */
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
