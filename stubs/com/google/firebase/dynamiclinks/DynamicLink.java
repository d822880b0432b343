/*
 * Stand-in for Firebase Dynamic Links (the served versions are built on AndroidX, which this
 * support-library build can't take): the builder of a dynamic link. The client that makes the link
 * (ct) implements buildShortLink.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public final class DynamicLink {

    private DynamicLink() {
    }

    /**
     * Keeps only link and domain; the Firebase builder also takes Android, iOS and social
     * parameters and has buildDynamicLink().
     */
    public abstract static class Builder {
        private Uri link;
        private String domain;

        /**
         * The long link the dynamic link opens.
         */
        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /**
         * The dynamic link domain, e.g. "https://example.page.link".
         */
        public Builder setDomainUriPrefix(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * Builds the short link from the link and domain set.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return buildShortLink(link, domain);
        }

        protected abstract Task<ShortDynamicLink> buildShortLink(Uri link, String domain);
    }
}
