package mcjty.lib.fabric;

import mcjty.lib.fabric.eventbus.Buses;
import mcjty.lib.fabric.eventbus.IEventBus;

/** Compatibility shim - on Fabric, exposes the game-phase event bus. */
public final class NeoForge {
    private NeoForge() {}
    /**
     * Same instance as McJtyLibFabric.GAME_BUS, so posts through either reach the same listeners.
     */
    public static final IEventBus EVENT_BUS = Buses.GAME;
}
