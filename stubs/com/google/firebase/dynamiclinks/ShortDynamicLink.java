/*
 * Stand-in for Firebase Dynamic Links (not served by any registry here): a short dynamic link as
 * the link service returns it.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    /**
     * The short link.
     */
    Uri a();

    /**
     * The preview page of the short link.
     */
    Uri b();
}
