// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = Event.create(l -> s -> l.forEach(c -> c.onServerStarting(s)));
    public static final Event<ServerStarted> SERVER_STARTED = Event.create(l -> s -> l.forEach(c -> c.onServerStarted(s)));
    public static final Event<ServerStopping> SERVER_STOPPING = Event.create(l -> s -> l.forEach(c -> c.onServerStopping(s)));
    public static final Event<ServerStopped> SERVER_STOPPED = Event.create(l -> s -> l.forEach(c -> c.onServerStopped(s)));

    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
