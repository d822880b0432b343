/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): HDR off or on.
 */
package com.otaliastudios.cameraview;

public enum Hdr {
    OFF, ON
}
