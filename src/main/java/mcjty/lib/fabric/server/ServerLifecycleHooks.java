package mcjty.lib.fabric.server;

import javax.annotation.Nullable;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

/**
 * Keeps the running server, taken from Fabric's lifecycle callbacks.
 */
public final class ServerLifecycleHooks {

    @Nullable
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static void init() {
        ServerLifecycleEvents.SERVER_STARTING.register(server -> currentServer = server);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> currentServer = null);
    }

    /** The running server, or null when none is running (or on a client not hosting one). */
    @Nullable
    public static MinecraftServer getCurrentServer() { return currentServer; }
}
