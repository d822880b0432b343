/*
 * Stand-in for the Play services preconditions (not served by any registry here): argument
 * checks.
 */
package com.google.android.gms.common.internal;

public final class p {

    private p() {
    }

    /**
     * Returns the reference, or throws NullPointerException when it is null.
     */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
