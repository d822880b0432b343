/*
 * Stand-in for the Firebase Dynamic Links client (the served versions are built on AndroidX, which
 * this support-library build can't take). The real one asks the Dynamic Links server for a short
 * link, which can't be had; this one makes it locally: the domain, "/", and the first 8 URL-safe
 * base64 characters of the long link's SHA-256, with "?d=1" added for the preview link. The result
 * comes as an already completed Task.
 */
package com.google.android.gms.internal.e;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ct extends FirebaseDynamicLinks {

    /**
     * The context is what a real client would reach the server with; making links locally needs
     * none, so it may be null.
     */
    public ct(Context context) {
    }

    @Override
    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder() {
            @Override
            protected Task<ShortDynamicLink> buildShortLink(Uri link, String domain) {
                return shorten(link, domain);
            }
        };
    }

    private static Task<ShortDynamicLink> shorten(Uri link, String domain) {
        if (link == null || domain == null || domain.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("A link and a domain are needed"));
        }
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256")
                    .digest(link.toString().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return Tasks.forException(e);
        }
        String key = Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                .substring(0, 8);
        String base = domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
        final Uri shortLink = Uri.parse(base + "/" + key);
        final Uri previewLink = shortLink.buildUpon().appendQueryParameter("d", "1").build();
        return Tasks.forResult(new ShortDynamicLink() {
            @Override
            public Uri getShortLink() {
                return shortLink;
            }

            @Override
            public Uri getPreviewLink() {
                return previewLink;
            }
        });
    }
}
