/*
 * Checks the event bus: listener order by priority and then by registration, cancellation stopping
 * later listeners, refusal to cancel non-cancelable events, and counts of posts, listeners and
 * registered event types.
 */
package mcjty.lib.fabric.eventbus;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import mcjty.lib.fabric.event.level.BlockEvent.BreakEvent;
import mcjty.lib.fabric.event.tick.LevelTickEvent;
import org.junit.jupiter.api.Test;

class EventBusTest {
    /**
     * JUnit makes a new instance per test method, so each test gets a fresh bus and log.
     */
    final EventBus bus = new EventBus("T");
    final List<String> ran = new ArrayList<>();

    @Test
    void listenersRunHighestPriorityFirstThenInRegistrationOrder() {
        bus.addListener(EventPriority.LOW, LevelTickEvent.Pre.class, e -> ran.add("low"));
        bus.addListener(EventPriority.HIGHEST, LevelTickEvent.Pre.class, e -> ran.add("highest"));
        // The overload without a priority behaves as NORMAL; it runs after HIGH and before the
        // NORMAL listener added later.
        bus.addListener(LevelTickEvent.Pre.class, e -> ran.add("normal1"));
        bus.addListener(EventPriority.LOWEST, LevelTickEvent.Pre.class, e -> ran.add("lowest"));
        bus.addListener(EventPriority.NORMAL, LevelTickEvent.Pre.class, e -> ran.add("normal2"));
        bus.addListener(EventPriority.HIGH, LevelTickEvent.Pre.class, e -> ran.add("high"));
        bus.post(new LevelTickEvent.Pre(null));
        assertEquals(List.of("highest", "high", "normal1", "normal2", "low", "lowest"), ran);
    }

    @Test
    void cancelStopsLaterListenersAndOnlyCancelableEventsCancel() {
        bus.addListener(EventPriority.HIGH, BreakEvent.class, e -> ran.add("high"));
        bus.addListener(BreakEvent.class, e -> { ran.add("canceler"); e.setCanceled(true); });
        bus.addListener(BreakEvent.class, e -> ran.add("same priority"));
        bus.addListener(EventPriority.LOW, BreakEvent.class, e -> ran.add("low"));
        // `post` returns the event it was given. The canceler stops the later listener of the same
        // priority and the LOW one, while the HIGH one has already run.
        assertTrue(bus.post(new BreakEvent(null, null, null, null)).isCanceled());
        assertEquals(List.of("high", "canceler"), ran);
        LevelTickEvent.Post plain = new LevelTickEvent.Post(null);
        // A non-cancelable event throws on `setCanceled(true)` and stays uncanceled.
        assertThrows(UnsupportedOperationException.class, () -> plain.setCanceled(true));
        assertFalse(plain.isCanceled());
    }

    @Test
    void countsPostsListenersAndRegisteredTypesByExactClass() {
        bus.addListener(LevelTickEvent.Pre.class, e -> ran.add("pre"));
        bus.addListener(EventPriority.LOW, LevelTickEvent.Pre.class, e -> { });
        bus.addListener(BreakEvent.class, e -> { });
        bus.addListener(LevelTickEvent.class, e -> ran.add("base"));
        bus.post(new LevelTickEvent.Pre(null));
        bus.post(new LevelTickEvent.Pre(null));
        bus.post(new LevelTickEvent.Post(null));
        // Three posts give five entries: each Pre post runs "pre" and then "base", and the Post
        // post runs only "base".
        assertEquals(List.of("pre", "base", "pre", "base", "base"), ran); // a base-class listener sees subclasses too
        assertEquals(2, bus.postCount(LevelTickEvent.Pre.class));
        assertEquals(1, bus.postCount(LevelTickEvent.Post.class)); // counted without listeners
        // Post counts are kept by exact class, so the base class shows 0 even though its
        // subclasses were posted.
        assertEquals(0, bus.postCount(LevelTickEvent.class));
        assertEquals(2, bus.listenerCount(LevelTickEvent.Pre.class));
        // Listener counts are also by exact class; the base-class listener does not count for
        // `Post`.
        assertEquals(0, bus.listenerCount(LevelTickEvent.Post.class));
        // The types do not come back in registration order; the expected list matches the
        // alphabetical order of their full class names.
        assertEquals(List.of(BreakEvent.class, LevelTickEvent.class, LevelTickEvent.Pre.class), bus.registeredEventTypes());
    }
}
