package mcjty.lib.fabric.client.event;

import mcjty.lib.fabric.eventbus.Event;

/** Fired once per client tick, before ({@link Pre}) and after ({@link Post}) the tick. */
public class ClientTickEvent extends Event {

    /** The client tick is about to run. */
    public static class Pre extends ClientTickEvent {
    }

    /** The client tick has run. */
    public static class Post extends ClientTickEvent {
    }
}
