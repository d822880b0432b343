package com.google.firebase.components;

final class q<T> implements com.google.firebase.c.a_2<T> {
    /**
     * A private sentinel marks "not yet computed", so a null result is cached too.
     */
    private static final Object a = new Object();
    private volatile Object b;
    private volatile com.google.firebase.c.a_2<T> c;

    q(c<T> component, b container) {
        this.b = a;
        this.c = r.a(component, container);
    }

    /**
     * The volatile fields and the recheck under the lock keep concurrent callers from running c
     * twice; c is then dropped.
     */
    @Override
    public final T a() {
        Object result = this.b;
        if (result == a) {
            synchronized (this) {
                result = this.b;
                if (result == a) {
                    result = this.c.a();
                    this.b = result;
                    this.c = null;
                }
            }
        }

        return (T) result;
    }
}
