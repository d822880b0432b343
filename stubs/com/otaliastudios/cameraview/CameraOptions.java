/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): what the camera
 * that just opened offers, handed to CameraListener.onCameraOpened.
 */
package com.otaliastudios.cameraview;

/**
 * Empty here, so it reports no supported options, unlike the library's class with its capability
 * getters.
 */
public class CameraOptions {
}
