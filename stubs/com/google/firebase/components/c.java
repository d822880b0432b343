/*
 * Stand-in for the Firebase component runtime (not served by any registry here): a component,
 * which builds its instance in a container.
 */
package com.google.firebase.components;

public interface c<T> {

    T a(b container);
}
