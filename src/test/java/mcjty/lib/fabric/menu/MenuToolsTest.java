/*
 * Runs StandInHost in client mode for one tick and, when the player joins, opens a menu through
 * MenuTools with extra bytes. It checks that the client's menu was built from those bytes and has
 * the returned id, and that opening for the client's own player gives no id.
 */
package mcjty.lib.fabric.menu;

import java.util.OptionalInt;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;
import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.*;

class MenuToolsTest {
    static class M extends AbstractContainerMenu {
        final String got;

        M(int id, String got) {
            super(TYPE, id);
            this.got = got;
        }
    }

    /**
     * The client factory joins the varint, the string and the count of unread bytes, so 300 and
     * "hi" give "300hi0"; the trailing 0 shows the buffer was fully read.
     */
    static final MenuType<M> TYPE = new MenuType<>((IContainerFactory<M>) (id, inv, b) -> new M(id, b.readVarInt() + b.readUtf() + b.readableBytes()));
    static final MenuProvider PROVIDER = new MenuProvider() {
        public Component getDisplayName() { return null; }

        public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new M(id, "server"); }
    };
    /**
     * Static because the join listener sets them and the test reads them only after run returns.
     */
    static OptionalInt opened, notServer;
    static AbstractContainerMenu client;

    @Test
    void clientMenuReadsServerExtraData() {
        ServerPlayConnectionEvents.JOIN.register((h, s, server) -> {
            opened = MenuTools.openMenu(h.getPlayer(), PROVIDER, b -> b.writeVarInt(300).writeUtf("hi"));
            client = Minecraft.getInstance().player.containerMenu;
            notServer = MenuTools.openMenu(Minecraft.getInstance().player, PROVIDER, b -> b.writeVarInt(1));
        });
        StandInHost.run("--client", "--ticks", "1");
        assertEquals("300hi0", ((M) client).got);
        assertEquals(OptionalInt.of(client.containerId), opened);
        assertEquals(OptionalInt.empty(), notServer);
    }
}
