/*
 * Runs the host for two server ticks and checks that each tick posts LevelTickEvent Pre and then
 * Post on GAME, four events in all, each for the server's overworld. The server's tick count ends
 * at 2.
 */
package mcjty.lib.fabric;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import mcjty.lib.fabric.event.tick.LevelTickEvent;
import mcjty.lib.fabric.eventbus.Buses;
import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class McJtyLibFabricStartTest {

    @Test
    void hostStartsModAndLevelTicksReachGameBus() {
        List<String> seen = new ArrayList<>();
        List<Level> levels = new ArrayList<>();
        Buses.GAME.addListener(LevelTickEvent.Pre.class, e -> { seen.add("pre"); levels.add(e.getLevel()); });
        Buses.GAME.addListener(LevelTickEvent.Post.class, e -> { seen.add("post"); levels.add(e.getLevel()); });
        MinecraftServer server = StandInHost.run("--ticks", "2");
        assertEquals(List.of("pre", "post", "pre", "post"), seen);
        assertTrue(levels.stream().allMatch(l -> l == server.overworld()));
        assertEquals(2, server.getTickCount());
    }
}
