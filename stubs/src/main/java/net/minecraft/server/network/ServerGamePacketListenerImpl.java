// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;

// The server end of a player's connection; a connected client overrides openScreen to build its menu.
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
        player.connection = this;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void openScreen(int containerId, MenuType<?> type) {
    }
}
