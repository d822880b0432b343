/*
 * Hands out one shared FirebaseDynamicLinks per process and leaves the building of links to the
 * subclass through createDynamicLink.
 */
package com.google.firebase.dynamiclinks;

import com.google.android.gms.internal.e.ct;
import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;

import javax.annotation.concurrent.GuardedBy;

public abstract class FirebaseDynamicLinks {
    /**
     * Read and written only inside the synchronized getInstance, which locks on this class object.
     */
    @GuardedBy("FirebaseDynamicLinks.class")
    private static WeakReference<FirebaseDynamicLinks> instance;

    /**
     * The instance is held only weakly, so once no caller keeps it, the next call builds a fresh
     * one from the default app.
     */
    public static synchronized FirebaseDynamicLinks getInstance() {
        FirebaseDynamicLinks provider = null;
        if (instance != null) {
            provider = instance.get();
        }

        if (provider == null) {
            // FirebaseApp.getInstance throws IllegalStateException when the default app was never
            // initialized; the provider gets the application context, which outlives any activity.
            provider = new ct(FirebaseApp.getInstance().getApplicationContext());
            instance = new WeakReference<>(provider);
        }
        return provider;
    }

    public abstract DynamicLink.Builder createDynamicLink();
}
