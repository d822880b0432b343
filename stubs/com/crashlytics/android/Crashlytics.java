/*
 * Stand-in for the Crashlytics crash-report kit (not served by any registry here): there is no
 * report service to send to, so logged exceptions go to android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /**
     * Logs a caught (non-fatal) exception with its stack trace.
     */
    public static void logException(Throwable throwable) {
        // This only writes to logcat; nothing is queued or sent, unlike the real kit.
        Log.e("Crashlytics", "Non-fatal exception", throwable);
    }
}
