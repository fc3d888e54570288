/* Stand-in for the Hytale server API, written from the plug-in's calls; not the server. */
package com.hypixel.hytale.server.core.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventRegistry {
    private final List<Listener<?>> listeners = new ArrayList<>();

    public <E> void register(Class<E> type, Consumer<? super E> listener) {
        listeners.add(new Listener<>(type, listener));
    }

    /** Hands the event to every listener of its type, in the order they were registered. */
    public <E> E dispatch(E event) {
        for (Listener<?> listener : listeners) {
            listener.offer(event);
        }
        return event;
    }

    private record Listener<E>(Class<E> type, Consumer<? super E> consumer) {
        void offer(Object event) {
            if (type.isInstance(event)) {
                consumer.accept(type.cast(event));
            }
        }
    }
}
