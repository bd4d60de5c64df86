package mcjty.lib.fabric.eventbus;

import java.util.function.Consumer;

/**
 * Listeners are keyed by the exact event class and run in {@link EventPriority} order.
 */
public interface IEventBus {

    <T extends Event> void addListener(Class<T> eventClass, Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Class<T> eventClass, Consumer<T> listener);

    /** Runs the listeners of the event's class and returns the event. */
    <T extends Event> T post(T event);

    int listenerCount(Class<? extends Event> eventClass);
}
