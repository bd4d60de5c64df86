/*
 * Runs the client host for two ticks and checks how Fabric client hooks reach the buses. It checks
 * that each client setup event is posted once on MOD, that each tick posts ClientTickEvent Pre and
 * Post and then two render stages on GAME, and that the OBJ loader is a registered model
 * deserializer. It then fires a frame without a pose stack and a tooltip callback by hand.
 */
package mcjty.lib.fabric;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import mcjty.lib.fabric.client.event.*;
import mcjty.lib.fabric.client.event.RenderLevelStageEvent.Stage;
import mcjty.lib.fabric.client.model.obj.ObjLoader;
import mcjty.lib.fabric.event.entity.player.ItemTooltipEvent;
import mcjty.lib.fabric.eventbus.Buses;
import mcjty.lib.fabric.eventbus.lifecycle.FMLClientSetupEvent;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.model.loading.v1.UnbakedModelDeserializer;
import net.fabricmc.fabric.api.client.rendering.v1.level.*;
import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.Test;

class McJtyLibFabricClientTest {
    @Test
    void clientStartBridgesSetupTicksFramesAndTooltips() {
        List<String> seen = new ArrayList<>();
        Buses.GAME.addListener(ClientTickEvent.Pre.class, e -> seen.add("pre"));
        Buses.GAME.addListener(ClientTickEvent.Post.class, e -> seen.add("post"));
        // A "!" suffix marks a null pose stack, which the check further down rules out.
        Buses.GAME.addListener(RenderLevelStageEvent.class, e -> seen.add(e.getStage() + (e.getPoseStack() == null ? "!" : "")));
        // Appends a line giving the tooltip's size when the listener runs.
        Buses.GAME.addListener(ItemTooltipEvent.class, e -> e.getToolTip().add(Component.literal("lines " + e.getToolTip().size())));
        StandInHost.run("--client", "--ticks", "2");

        assertNotNull(UnbakedModelDeserializer.get(ObjLoader.ID));
        // Each setup event has one listener on MOD and was posted once.
        for (var c : List.of(FMLClientSetupEvent.class, RegisterKeyMappingsEvent.class, RegisterClientTooltipComponentFactoriesEvent.class)) {
            assertEquals(1, Buses.MOD.listenerCount(c), c.getName()); // ClientSetup's listener
            assertEquals(1, Buses.MOD.postCount(c), c.getName());
        }
        assertEquals(1, Buses.MOD.postCount(RegisterMenuScreensEvent.class));
        List<String> tick = List.of("pre", "post", "AFTER_SOLID_BLOCKS", "AFTER_TRANSLUCENT_BLOCKS");
        List<String> two = new ArrayList<>(tick);
        two.addAll(tick);
        // Each tick yields pre, post, AFTER_SOLID_BLOCKS, AFTER_TRANSLUCENT_BLOCKS, once per tick.
        assertEquals(two, seen);
        // No frame lacked a pose stack during the two regular ticks.
        assertEquals(0, McJtyLibFabricClient.worldRenderNullMatrix());

        // a frame without a pose stack: listeners get an empty one, and it is counted
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(null, null));
        // One frame without a pose stack raises the counter from 0 to 2, and each stage's post
        // count goes from 2 to 3.
        assertEquals(2, McJtyLibFabricClient.worldRenderNullMatrix());
        assertEquals(3, McJtyLibFabricClient.stagePostCount(Stage.AFTER_SOLID_BLOCKS));
        assertEquals(3, McJtyLibFabricClient.stagePostCount(Stage.AFTER_TRANSLUCENT_BLOCKS));
        assertFalse(seen.stream().anyMatch(s -> s.endsWith("!")));

        List<Component> lines = new ArrayList<>(List.of(Component.literal("Stick")));
        ItemTooltipCallback.EVENT.invoker().getTooltip(new ItemStack(Items.STICK), Item.TooltipContext.EMPTY, TooltipFlag.NORMAL, lines);
        assertEquals(List.of("Stick", "lines 1"), lines.stream().map(Component::getString).toList());
    }
}
