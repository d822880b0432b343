/*
 * Stand-in for Firebase Dynamic Links (the served versions are built on AndroidX, which this
 * support-library build can't take): a short dynamic link as the link service returns it.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * It lacks the getWarnings() of Firebase's interface.
 */
public interface ShortDynamicLink {

    /**
     * The short link.
     */
    Uri getShortLink();

    /**
     * The preview page of the short link.
     */
    Uri getPreviewLink();
}
