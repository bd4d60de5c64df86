// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    // Builds the server menu and tells the client (if connected) to build its own.
    public OptionalInt openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider == null ? null : provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // The previous menu is replaced without being closed, where the game closes it first and
        // then syncs the new menu's slots.
        containerMenu = menu;
        if (connection != null) {
            connection.openScreen(menu.containerId, menu.getType());
        }
        return OptionalInt.of(menu.containerId);
    }
}
