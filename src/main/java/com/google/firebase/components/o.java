/*
 * Delivers events to the handlers registered for each event class, each one running on the
 * executor chosen when it subscribed. subscribe and unsubscribe change handlerMap while holding
 * the object lock. publish holds that lock only to check the pending queue, and dispatches after
 * releasing it. Until enablePublishingAndFlushPending runs, published events are held in arrival
 * order; that call replays them once, and from then on delivery is direct. Each dispatch wraps the
 * handler entry and the event in p and hands the result to the entry's executor.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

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
 * Events published before enablePublishingAndFlushPending() runs are queued; after it runs,
 * pendingEvents stays null and events go straight to subscribers.
 */
class o implements Subscriber, Publisher {
    /**
     * Executor that the two-argument subscribe uses; it is set once, in the constructor.
     */
    private final Executor defaultExecutor;
    /**
     * Keyed by the exact event Class. Each inner map goes from handler to executor, so a handler
     * appears at most once per type. All changes to this map happen under the object lock.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap;
    private Queue<Event<?>> pendingEvents;

    o(Executor executor) {
        this.handlerMap = new HashMap();
        this.pendingEvents = new ArrayDeque();
        this.defaultExecutor = executor;
    }

    /**
     * Returns the live entry set of the type's inner map rather than a copy. The caller iterates
     * it after the lock is released, so it may see handlers added or removed in the meantime;
     * ConcurrentHashMap iterators are weakly consistent, so this does not throw.
     */
    private synchronized Set<Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        Map<EventHandler<Object>, Executor> subscribers = this.handlerMap.get(event.getType());
        if (subscribers == null) {
            return Collections.emptySet();
        } else {
            return subscribers.entrySet();
        }
    }

    final void enablePublishingAndFlushPending() {
        Queue pending;
        // Swapping the queue out under the lock splits publishers cleanly: any publish that got
        // the lock first was queued, and any later one sees null and delivers directly. A second
        // call finds null and does nothing. The replay itself runs outside the lock.
        synchronized (this) {
            if (this.pendingEvents != null) {
                pending = this.pendingEvents;
                this.pendingEvents = null;
            } else {
                pending = null;
            }
        }

        if (pending != null) {
            Iterator iterator = pending.iterator();

            while (iterator.hasNext()) {
                Event<?> event = (Event) iterator.next();
                // pendingEvents is null by now, so each replayed event is delivered directly rather
                // than queued again.
                this.publish(event);
            }
        }
    }

    @Override
    public void publish(Event<?> event) {
        // A null event throws NullPointerException here, before it can be queued or dispatched.
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }

        // Lookup uses exactly the class from event.getType(), so a handler subscribed to a
        // supertype or interface of that class is not reached. With no subscribers the loop simply
        // runs zero times.
        Iterator iterator = this.getHandlers(event).iterator();

        while (iterator.hasNext()) {
            Entry<EventHandler<Object>, Executor> entry = (Entry) iterator.next();
            // Whether publish waits for a handler depends on that handler's executor; handlers on
            // different executors run in no fixed order.
            entry.getValue().execute(p.of(entry, event));
        }

    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> subscriber) {
        // Same registration, but the handler runs on the executor given to the constructor.
        this.subscribe(type, this.defaultExecutor, subscriber);
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> subscriber) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(executor);
        // The inner map is created on the first subscription to a type. Subscribing the same
        // handler again replaces its executor instead of adding a second entry.
        if (!this.handlerMap.containsKey(type)) {
            this.handlerMap.put(type, new ConcurrentHashMap());
        }

        ((ConcurrentHashMap) this.handlerMap.get(type)).put(subscriber, executor);
    }

    /**
     * Subscriber declares it too; a type left with no subscribers is dropped from the map.
     */
    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> subscriber) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(subscriber);
        ConcurrentHashMap<EventHandler<Object>, Executor> subscribers = this.handlerMap.get(type);
        // An unknown type or an unregistered handler leaves everything unchanged.
        if (subscribers != null) {
            subscribers.remove(subscriber);
            if (subscribers.isEmpty()) {
                this.handlerMap.remove(type);
            }
        }
    }
}
