package mcjty.lib.fabric.menu;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

/**
 * Helpers for opening menus with extra data on clients using McJtyLib.
 */
public final class MenuTools {

    private MenuTools() {
    }

    /**
     * Only acts for a server player. For any other player nothing is sent and an empty OptionalInt
     * is returned.
     */
    public static OptionalInt openMenu(Player player, MenuProvider provider, Consumer<RegistryFriendlyByteBuf> dataWriter) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Serialized with the player's registry access so registry-bound codecs can write.
            MenuExtraData extraData = MenuExtraData.capture(serverPlayer.registryAccess(), dataWriter);
            // Vanilla opens menus client side when the open-screen packet is received, so the extra
            // data has to be in place before opening the menu
            ServerPlayNetworking.send(serverPlayer, new PacketMenuExtraData(extraData));
            return serverPlayer.openMenu(provider);
        }
        return OptionalInt.empty();
    }
}
