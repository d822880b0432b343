/*
 * Stand-in for the Firebase event bus (not served by any registry here): where subscribers
 * register for the events of a type.
 */
package com.google.firebase.b;

import java.util.concurrent.Executor;

public interface c {

    /**
     * Registers the subscriber, run on the bus's default executor.
     */
    <T> void a(Class<T> type, b<? super T> subscriber);

    /**
     * Registers the subscriber, run on the given executor.
     */
    <T> void a(Class<T> type, Executor executor, b<? super T> subscriber);
}
