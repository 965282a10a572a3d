/*
 * Packs one of three static callbacks that take two arguments into a Runnable, picked by a fixed
 * index and fed both stored objects.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

// Shared lambda body for component and event callbacks; field index selects which body runs.
public final class a implements Runnable {
    public final int index;
    public final Object first;
    public final Object second;

    public a(Object first, Object second, int index) {
        this.index = index;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Index 0 needs an OptionalProvider and a Provider, index 1 a LazySet and a Provider, and
        // any other value a Map.Entry and an Event for EventBus.a; wrong types throw
        // ClassCastException only when run.
        switch (this.index) {
            case 0:
                ComponentRuntime.b((OptionalProvider) first, (Provider) second);
                return;
            case 1:
                ComponentRuntime.d((LazySet) first, (Provider) second);
                return;
            default:
                EventBus.a((Map.Entry) first, (Event) second);
                return;
        }
    }
}
