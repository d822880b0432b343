/*
 * Runnable that holds one handler entry and one event, so an executor can deliver the event later;
 * run calls handle on the entry's key with the stored event.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;

final class p implements Runnable {
    private final Map.Entry entry;
    private final Event event;

    private p(Map.Entry entry, Event event) {
        this.entry = entry;
        this.event = event;
    }

    public static Runnable of(Map.Entry entry, Event event) {
        return new p(entry, event);
    }

    @Override
    public final void run() {
        ((EventHandler) this.entry.getKey()).handle(this.event);
    }
}
