/*
 * Stand-in for the Firebase event bus (not served by any registry here): a subscriber to events
 * of one type.
 */
package com.google.firebase.b;

public interface b<T> {

    void a(a_2<T> event);
}
