/*
 * Stand-in for the Fabric kit loader (not served by any registry here): it starts the kits it is
 * given once per process and logs which ones; the stand-in kits need no further setup.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private static boolean initialized;

    private Fabric() {
    }

    /**
     * This only returns void and logs the kit names, while the library's with() initializes each
     * kit and returns the Fabric instance.
     */
    public static synchronized void with(Context context, Object... kits) {
        if (initialized) {
            return;
        }
        initialized = true;
        StringBuilder names = new StringBuilder();
        for (Object kit : kits) {
            names.append(names.length() > 0 ? ", " : "").append(kit.getClass().getSimpleName());
        }
        Log.i("Fabric", "Initialized for " + context.getPackageName() + " with kits: " + names);
    }
}
