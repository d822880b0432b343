/*
 * Stand-in for the Firebase component runtime (not served by any registry here): a provider that
 * hands out an instance when asked.
 */
package com.google.firebase.c;

public interface a_2<T> {

    T a();
}
