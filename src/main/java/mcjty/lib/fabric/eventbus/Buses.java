package mcjty.lib.fabric.eventbus;

/** The two buses: MOD for registration and setup, GAME for everything that happens in play. */
public final class Buses {

    public static final EventBus MOD = new EventBus("MOD");
    public static final EventBus GAME = new EventBus("GAME");

    private Buses() {
    }
}
