// Stand-in for Jade: only what mcjty.lib calls.
package snownee.jade.api.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class JadeUI {
    public static ItemElement item(ItemStack stack) {
        return new ItemElement(stack);
    }

    public static final class ItemElement extends Element {
        private final ItemStack stack;

        private ItemElement(ItemStack stack) {
            this.stack = stack;
            size(18, 18);
        }

        public ItemStack getStack() {
            return stack;
        }

        @Override
        public Component getNarration() {
            return Component.translatable(stack.getItem().getDescriptionId());
        }

        // The stand-in draws nothing.
        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        }
    }
}
