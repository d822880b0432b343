package com.google.firebase.components;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Events posted before a() runs are queued; after a() runs, b stays null and events go straight to
 * subscribers.
 */
class o implements com.google.firebase.b.c, com.google.firebase.b.d {
    private final Executor c;
    private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.b.b<Object>, Executor>> a;
    private Queue<com.google.firebase.b.a_2<?>> b;

    o(Executor executor) {
        this.a = new HashMap();
        this.b = new ArrayDeque();
        this.c = executor;
    }

    /**
     * Returns the live entry set of the ConcurrentHashMap, so iterating it tolerates registrations
     * made during delivery.
     */
    private synchronized Set<Entry<com.google.firebase.b.b<Object>, Executor>> b(com.google.firebase.b.a_2<?> event) {
        Map<com.google.firebase.b.b<Object>, Executor> subscribers = this.a.get(event.a());
        if (subscribers == null) {
            return Collections.emptySet();
        } else {
            return subscribers.entrySet();
        }
    }

    /**
     * The queue is swapped out under the lock but replayed outside it, so subscriber calls never
     * run while this object is locked.
     */
    final void a() {
        Queue pending;
        synchronized (this) {
            if (this.b != null) {
                pending = this.b;
                this.b = null;
            } else {
                pending = null;
            }
        }

        if (pending != null) {
            Iterator iterator = pending.iterator();

            while (iterator.hasNext()) {
                com.google.firebase.b.a_2<?> event = (com.google.firebase.b.a_2) iterator.next();
                // b is null by now, so each replayed event is delivered directly rather than
                // queued again.
                this.a(event);
            }
        }
    }

    public void a(com.google.firebase.b.a_2<?> event) {
        com.google.android.gms.common.internal.p.a(event);
        synchronized (this) {
            if (this.b != null) {
                this.b.add(event);
                return;
            }
        }

        // Each subscriber runs on the executor it registered with.
        Iterator iterator = this.b(event).iterator();

        while (iterator.hasNext()) {
            Entry<com.google.firebase.b.b<Object>, Executor> entry = (Entry) iterator.next();
            entry.getValue().execute(p.a(entry, event));
        }

    }

    @Override
    public <T> void a(Class<T> type, com.google.firebase.b.b<? super T> subscriber) {
        this.a(type, this.c, subscriber);
    }

    @Override
    public synchronized <T> void a(Class<T> type, Executor executor, com.google.firebase.b.b<? super T> subscriber) {
        com.google.android.gms.common.internal.p.a(type);
        com.google.android.gms.common.internal.p.a(subscriber);
        com.google.android.gms.common.internal.p.a(executor);
        // Registering the same subscriber twice for a type keeps one entry, bound to the latest
        // executor.
        if (!this.a.containsKey(type)) {
            this.a.put(type, new ConcurrentHashMap());
        }

        ((ConcurrentHashMap) this.a.get(type)).put(subscriber, executor);
    }
}
