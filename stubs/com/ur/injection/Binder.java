/* Stand-in for Universal Robots' com.ur.injection library: binds a bundle's services in the host's Guice injector. */
package com.ur.injection;

public class Binder {
    private final com.google.inject.Binder binder;

    public Binder(com.google.inject.Binder binder) {
        this.binder = binder;
    }

    public <T> void bindClass(Class<T> type, Class<? extends T> implementation) {
        binder.bind(type).to(implementation);
    }
}
