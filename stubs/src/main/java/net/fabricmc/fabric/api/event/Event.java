// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

// Listeners in registration order; the invoker is built from the live list.
public final class Event<T> {
    private final List<T> handlers = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> combine) {
        invoker = combine.apply(handlers);
    }

    public static <T> Event<T> create(Function<List<T>, T> combine) {
        return new Event<>(combine);
    }

    public void register(T listener) {
        handlers.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
