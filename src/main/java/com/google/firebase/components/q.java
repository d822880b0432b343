package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class q<T> implements Provider<T> {
    /**
     * A private sentinel marks "not yet computed", so a null result is cached too.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance;
    private volatile Provider<T> provider;

    q(ComponentFactory<T> factory, ComponentContainer container) {
        this.instance = UNINITIALIZED;
        this.provider = r.of(factory, container);
    }

    /**
     * The volatile fields and the recheck under the lock keep concurrent callers from running
     * provider twice; provider is then dropped.
     */
    @Override
    public final T get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.provider.get();
                    this.instance = result;
                    this.provider = null;
                }
            }
        }

        return (T) result;
    }
}
