// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = Event.create(l -> mc -> l.forEach(h -> h.onStartTick(mc)));
    public static final Event<EndTick> END_CLIENT_TICK = Event.create(l -> mc -> l.forEach(h -> h.onEndTick(mc)));

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(Minecraft client);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
