/*
 * Stand-in for the Firebase event bus (not served by any registry here): where events are
 * published to their subscribers.
 */
package com.google.firebase.b;

public interface d {

    void a(a_2<?> event);
}
