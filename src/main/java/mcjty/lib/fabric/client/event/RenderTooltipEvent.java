/*
 * Base for tooltip-drawing events that carries the stack being described; GatherComponents adds
 * the screen size, the element list and a max width that listeners can change.
 */
package mcjty.lib.fabric.client.event;

import com.mojang.datafixers.util.Either;

import java.util.List;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/** Events of an item tooltip being drawn. */
public abstract class RenderTooltipEvent extends Event {

    private final ItemStack itemStack;

    protected RenderTooltipEvent(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }

    /**
     * Gathers the tooltip's elements, text lines (left) and component data (right), into the live list;
     * canceling drops the tooltip. A max width of -1 means no limit.
     */
    public static class GatherComponents extends RenderTooltipEvent {
        private final int screenWidth;
        private final int screenHeight;
        private final List<Either<FormattedText, TooltipComponent>> tooltipElements;
        private int maxWidth;

        /**
         * Screen width and height are fixed at construction, and only maxWidth can be changed
         * afterwards.
         */
        public GatherComponents(ItemStack itemStack, int screenWidth, int screenHeight,
                                List<Either<FormattedText, TooltipComponent>> tooltipElements, int maxWidth) {
            super(itemStack);
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.tooltipElements = tooltipElements;
            this.maxWidth = maxWidth;
        }

        /**
         * Overridden here so listeners can cancel this event; the base tooltip class does not
         * override isCancelable.
         */
        @Override
        public boolean isCancelable() { return true; }

        public int getScreenWidth() { return screenWidth; }

        public int getScreenHeight() { return screenHeight; }

        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() { return tooltipElements; }

        public int getMaxWidth() { return maxWidth; }

        /**
         * No range check is made, so any int is stored and a listener must supply -1 or a usable
         * width itself.
         */
        public void setMaxWidth(int maxWidth) { this.maxWidth = maxWidth; }
    }
}
