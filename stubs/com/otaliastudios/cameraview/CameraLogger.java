/*
 * Stand-in for the CameraView 1.x camera view (not served by any registry here): the camera's
 * log, written to android.util.Log from the level set with setLogLevel up.
 */
package com.otaliastudios.cameraview;

import android.util.Log;

/**
 * It lacks the library's registerLogger, so output only ever goes to android.util.Log.
 */
public final class CameraLogger {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_ERROR = 3;

    private static final int[] PRIORITIES = {Log.VERBOSE, Log.INFO, Log.WARN, Log.ERROR};
    private static int level = LEVEL_ERROR;

    private CameraLogger() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    static void log(int messageLevel, String message) {
        if (messageLevel >= level) {
            Log.println(PRIORITIES[messageLevel], "CameraView", message);
        }
    }
}
