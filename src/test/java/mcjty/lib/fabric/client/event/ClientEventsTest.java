/*
 * Checks that client registration events posted by the client initializer reach the listeners, and
 * that their results reach the Fabric-side hooks. Listeners are added to the MOD and GAME buses
 * before `onInitializeClient` runs, so they are already in place when the registration events are
 * posted. The test then calls the key-mapping, tooltip-factory, block-colour, tooltip-gathering
 * and screen-mouse entry points directly. It also confirms that a canceled event empties the
 * gathered tooltip or reports a click as handled.
 */
package mcjty.lib.fabric.client.event;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import mcjty.lib.fabric.McJtyLibFabricClient;
import mcjty.lib.fabric.eventbus.Buses;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.*;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.*;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ClientEventsTest {
    /**
     * Tooltip payload and its client renderer; as records they compare by `n`, so a renderer built
     * by the factory can be checked with `assertEquals`.
     */
    record Data(int n) implements TooltipComponent {}

    record Renderer(int n) implements ClientTooltipComponent {}

    /**
     * The GatherComponents listener reads this each time the event fires, not when the listener is
     * added, so flipping it later changes the outcome of the next `gather` call.
     */
    static boolean cancel;

    @Test
    void clientEventsReachFabricAndCanCancel() {
        new Minecraft();
        KeyMapping key = new KeyMapping("key.t", 75, "t");
        // These MOD-bus listeners must exist before `onInitializeClient` below, because that call
        // is what posts the registration events.
        Buses.MOD.addListener(RegisterKeyMappingsEvent.class, e -> e.register(key));
        Buses.MOD.addListener(RegisterClientTooltipComponentFactoriesEvent.class, e -> e.register(Data.class, d -> new Renderer(d.n())));
        Buses.GAME.addListener(RenderTooltipEvent.GatherComponents.class, e -> {
            e.getTooltipElements().add(Either.left(Component.literal("x")));
            e.getTooltipElements().add(Either.right(new Data(2)));
            e.setCanceled(cancel);
        });
        // Only button 1 is canceled, so `mouseClicked` is expected to report true for button 1 and
        // false for button 0.
        Buses.GAME.addListener(ScreenEvent.MouseButtonPressed.Pre.class, e -> e.setCanceled(e.getButton() == 1));
        List<Class<?>> posted = new ArrayList<>();
        Buses.MOD.addListener(RegisterColorHandlersEvent.Block.class, e -> {
            posted.add(e.getClass());
            // The handler returns 0x100 plus the tint index, so index 2 yields 0x102.
            e.register((s, l, p, i) -> 0x100 + i, Blocks.STONE);
        });
        Buses.MOD.addListener(RegisterColorHandlersEvent.Item.class, e -> posted.add(e.getClass()));
        Buses.MOD.addListener(ModelEvent.RegisterGeometryLoaders.class, e -> posted.add(e.getClass()));
        new McJtyLibFabricClient().onInitializeClient();
        // Besides being posted, the three registration events must arrive in exactly this order:
        // block colours, item colours, geometry loaders.
        assertEquals(List.of(RegisterColorHandlersEvent.Block.class, RegisterColorHandlersEvent.Item.class, ModelEvent.RegisterGeometryLoaders.class), posted);

        assertEquals(List.of(key), KeyMappingHelper.keyMappings());
        assertEquals(new Renderer(2), ClientTooltipComponentCallback.EVENT.invoker().getComponent(new Data(2)));
        // A tooltip component type with no registered factory yields null instead of a renderer.
        assertNull(ClientTooltipComponentCallback.EVENT.invoker().getComponent(new TooltipComponent() {}));

        List<Integer> tints = new ArrayList<>();
        // Level, state and other inputs are null; the result rests only on the stone handler,
        // which fills tint indices 0 to 3 as 0x100 to 0x103.
        BlockColorRegistry.get(Blocks.STONE).collectTints(null, null, BlockPos.ZERO, tints);
        assertEquals(List.of(0x100, 0x101, 0x102, 0x103), tints);

        List<ClientTooltipComponent> in = List.of(new Renderer(0));
        assertSame(in, TooltipGatherBridge.gather(in)); // no current stack
        TooltipGatherBridge.setCurrentStack(new ItemStack(Items.STICK));
        // With a stack set, the GatherComponents listener adds the text "x" and `Data(2)`. These
        // come back as a `ClientTextTooltip` and, via the registered factory, as `Renderer(2)`,
        // giving three entries in all.
        List<ClientTooltipComponent> out = TooltipGatherBridge.gather(in);
        assertEquals(3, out.size());
        assertEquals("x", ((ClientTextTooltip) out.get(1)).text().getString());
        assertEquals(new Renderer(2), out.get(2));
        cancel = true;
        // Once the listener cancels the event, `gather` returns an empty list rather than the
        // input.
        assertEquals(List.of(), TooltipGatherBridge.gather(in));

        // The return value means "canceled": right after the listener cancels button 1 it is true,
        // and for button 0 it is false.
        assertTrue(ScreenEventDispatch.mouseClicked(new Screen(), 1, 2, 1));
        assertFalse(ScreenEventDispatch.mouseClicked(new Screen(), 1, 2, 0));
    }
}
