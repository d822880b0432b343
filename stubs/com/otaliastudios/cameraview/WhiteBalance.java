/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): white balance
 * presets; the stand-in tints its pictures by them.
 */
package com.otaliastudios.cameraview;

public enum WhiteBalance {
    AUTO, INCANDESCENT, FLUORESCENT, DAYLIGHT, CLOUDY
}
