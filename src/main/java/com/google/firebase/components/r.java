package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class r implements Provider {
    private final ComponentFactory factory;
    private final ComponentContainer container;

    private r(ComponentFactory factory, ComponentContainer container) {
        this.factory = factory;
        this.container = container;
    }

    public static Provider of(ComponentFactory factory, ComponentContainer container) {
        return new r(factory, container);
    }

    @Override
    public final Object get() {
        return this.factory.create(this.container);
    }
}
