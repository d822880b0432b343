/*
 * Stand-in for the Firebase component runtime (not served by any registry here): the container
 * that a component is built in. Nothing here looks anything up in it.
 */
package com.google.firebase.components;

public interface b {
}
