/*
 * Dispatches events to listeners that are registered per event class and priority, and keeps a
 * count of posts per class. addListener files each listener under its exact class and priority.
 * post goes through the priorities in the enum's declaration order, and within each priority it
 * visits the event's own class and then every superclass up to Object. A listener on a parent
 * class therefore also receives subclass events. Once a cancelable event has been cancelled,
 * dispatch stops before the next listener runs.
 */
package mcjty.lib.fabric.eventbus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class EventBus implements IEventBus {

    private final String name;
    /**
     * The outer key is the exact class a listener subscribed to. The EnumMap keeps priorities in
     * declaration order, and each list keeps listeners in registration order.
     */
    private final Map<Class<? extends Event>, EnumMap<EventPriority, List<Consumer<? extends Event>>>> listeners = new ConcurrentHashMap<>();
    private final Map<Class<? extends Event>, Long> postCounts = new ConcurrentHashMap<>();

    public EventBus(String name) {
        this.name = name;
    }

    public long postCount(Class<? extends Event> eventClass) {
        return postCounts.getOrDefault(eventClass, 0L);
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventClass, Consumer<T> listener) {
        addListener(EventPriority.NORMAL, eventClass, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Class<T> eventClass, Consumer<T> listener) {
        listeners.computeIfAbsent(eventClass, k -> new EnumMap<>(EventPriority.class))
                 .computeIfAbsent(priority, k -> new ArrayList<>())
                 .add(listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> T post(T event) {
        // Counted under the runtime class even when no listener is registered, so postCount
        // reflects posts rather than deliveries.
        postCounts.merge(event.getClass(), 1L, Long::sum);
        // Priority by priority, the listeners of the event's class and of each event class above it.
        for (EventPriority priority : EventPriority.values()) {
            // Priority is the outer loop, so a superclass listener at an earlier priority runs
            // before a subclass listener at a later priority.
            for (Class<?> eventClass = event.getClass(); eventClass != Object.class; eventClass = eventClass.getSuperclass()) {
                EnumMap<EventPriority, List<Consumer<? extends Event>>> byPriority = listeners.get(eventClass);
                List<Consumer<? extends Event>> listenerList = byPriority == null ? null : byPriority.get(priority);
                if (listenerList == null) continue;
                for (Consumer<? extends Event> listener : listenerList) {
                    // Checked before every call. Once a listener cancels, every remaining listener
                    // at any priority or class level is skipped. Non-cancelable events reach all
                    // listeners.
                    if (event.isCancelable() && event.isCanceled()) return event;
                    ((Consumer<T>) listener).accept(event);
                }
            }
        }
        return event;
    }

    @Override
    public int listenerCount(Class<? extends Event> eventClass) {
        EnumMap<EventPriority, List<Consumer<? extends Event>>> byPriority = listeners.get(eventClass);
        if (byPriority == null) return 0;
        // Counts only listeners registered under this exact class, not those on superclasses that
        // post would also reach.
        return byPriority.values().stream().mapToInt(List::size).sum();
    }

    public List<Class<? extends Event>> registeredEventTypes() {
        // Lists only classes that have at least one listener, sorted by class name so the order is
        // stable between calls.
        return listeners.entrySet().stream()
                .filter(e -> e.getValue().values().stream().anyMatch(list -> !list.isEmpty()))
                .map(Map.Entry::getKey)
                .sorted(Comparator.comparing(Class::getName))
                .toList();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " event types]";
    }
}
