package mcjty.lib.fabric.client.event;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;

import mcjty.lib.fabric.NeoForge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fires NeoForge's {@link RenderTooltipEvent.GatherComponents} for the current item stack, then
 * converts the added elements to renderable {@link ClientTooltipComponent}s.
 */
public final class TooltipGatherBridge {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * A single static slot serves one tooltip at a time. A stack left set is used by every later
     * gather until it is cleared.
     */
    private static ItemStack current = ItemStack.EMPTY;

    private TooltipGatherBridge() {
    }

    /** Sets the stack whose tooltip is being built; {@code null} is treated as empty. */
    public static void setCurrentStack(ItemStack stack) {
        current = stack == null ? ItemStack.EMPTY : stack;
    }

    /** Clears the current stack so a later gather is a no-op. */
    public static void clearCurrentStack() {
        current = ItemStack.EMPTY;
    }

    /** Gathers additional components for {@link #current} and appends them to the given ones. */
    public static List<ClientTooltipComponent> gather(List<ClientTooltipComponent> components) {
        // The stack is read into a local once, so the whole gather uses the same stack.
        ItemStack stack = current;
        if (stack.isEmpty()) {
            return components;
        }
        Minecraft mc = Minecraft.getInstance();
        List<Either<FormattedText, TooltipComponent>> added = new ArrayList<>();
        RenderTooltipEvent.GatherComponents event = new RenderTooltipEvent.GatherComponents(
                stack,
                mc.getWindow().getGuiScaledWidth(),
                mc.getWindow().getGuiScaledHeight(),
                added,
                -1);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            // A canceled event returns an empty list. This drops the components passed in as well,
            // not just the added ones.
            return List.of();
        }
        if (added.isEmpty()) {
            // When nothing was added, the given list itself is returned. Otherwise the result is a
            // new list and the input is never modified.
            return components;
        }
        List<ClientTooltipComponent> out = new ArrayList<>(components);
        for (Either<FormattedText, TooltipComponent> element : added) {
            // Left = a plain text line; right = tooltip component data, resolved through a factory
            // registered on RegisterClientTooltipComponentFactoriesEvent.
            element.ifLeft(text -> out.add(toClient(text)));
            element.ifRight(data -> {
                ClientTooltipComponent client = RegisterClientTooltipComponentFactoriesEvent.create(data);
                if (client == null) {
                    // An element with no factory is logged on every gather and skipped. The other
                    // elements are still drawn.
                    LOGGER.error("No client tooltip component factory registered for {} - its tooltip content will not be drawn.", data.getClass().getName());
                } else {
                    out.add(client);
                }
            });
        }
        return out;
    }

    private static ClientTooltipComponent toClient(FormattedText text) {
        if (text instanceof Component component) {
            return ClientTooltipComponent.create(component.getVisualOrderText());
        }
        // Plain FormattedText: split without a width limit and take the first line.
        return ClientTooltipComponent.create(Minecraft.getInstance().font.split(text, Integer.MAX_VALUE).get(0));
    }
}
