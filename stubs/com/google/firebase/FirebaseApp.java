/*
 * Stand-in for the Firebase app (the served versions are built on AndroidX, which this
 * support-library build can't take): the default app that the Firebase clients are made for. Nothing
 * initialises it with a Context (there is no google-services set-up), so it holds none and
 * getApplicationContext() gives null; the stand-in clients need none.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp getInstance() {
        // This always returns the app, unlike Firebase, which throws IllegalStateException when no
        // default app was initialised.
        return DEFAULT;
    }

    /**
     * The app's Context: always null here, see above.
     */
    public Context getApplicationContext() {
        return null;
    }
}
