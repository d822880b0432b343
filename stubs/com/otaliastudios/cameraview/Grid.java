/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): grid lines drawn
 * over the preview.
 */
package com.otaliastudios.cameraview;

public enum Grid {
    OFF, DRAW_3X3, DRAW_4X4, DRAW_PHI
}
