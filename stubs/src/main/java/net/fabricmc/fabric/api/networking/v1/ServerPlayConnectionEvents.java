// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = Event.create(l -> (h, p, s) -> l.forEach(c -> c.onPlayReady(h, p, s)));
    public static final Event<Disconnect> DISCONNECT = Event.create(l -> (h, s) -> l.forEach(c -> c.onPlayDisconnect(h, s)));

    public interface Join {
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }

    public interface Disconnect {
        void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server);
    }
}
