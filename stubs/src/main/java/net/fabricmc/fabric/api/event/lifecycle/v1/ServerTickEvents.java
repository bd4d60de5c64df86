// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    public static final Event<StartTick> START_SERVER_TICK = Event.create(l -> s -> l.forEach(c -> c.onStartTick(s)));
    public static final Event<EndTick> END_SERVER_TICK = Event.create(l -> s -> l.forEach(c -> c.onEndTick(s)));
    public static final Event<StartLevelTick> START_LEVEL_TICK = Event.create(l -> w -> l.forEach(c -> c.onStartTick(w)));
    public static final Event<EndLevelTick> END_LEVEL_TICK = Event.create(l -> w -> l.forEach(c -> c.onEndTick(w)));

    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    public interface StartLevelTick {
        void onStartTick(ServerLevel level);
    }

    public interface EndLevelTick {
        void onEndTick(ServerLevel level);
    }
}
