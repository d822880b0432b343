/*
 * Stand-in for the Firebase event bus (not served by any registry here): an event, published to
 * the subscribers of its type.
 */
package com.google.firebase.b;

public interface a_2<T> {

    /**
     * The event's type, which picks its subscribers.
     */
    Class<T> a();
}
