package mcjty.lib.fabric.eventbus;

/** Listener priorities, in dispatch order: HIGHEST runs first. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
