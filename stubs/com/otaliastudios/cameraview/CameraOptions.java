/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): what the camera
 * that just opened offers, handed to CameraListener.onCameraOpened.
 */
package com.otaliastudios.cameraview;

public class CameraOptions {
    private final Facing facing;
    private final Size pictureSize;

    CameraOptions(Facing facing, Size pictureSize) {
        this.facing = facing;
        this.pictureSize = pictureSize;
    }

    @Override
    public String toString() {
        return facing + " camera, pictures " + pictureSize;
    }
}
