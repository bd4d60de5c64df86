/*
 * Puts a stack into an item handler in two passes: first onto slots already holding the same item
 * and components, then into empty slots, offering each slot whatever the previous slot left over.
 */
package mcjty.lib.fabric.items;

import javax.annotation.Nonnull;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {

    private ItemHandlerHelper() {
    }

    /**
     * Inserts onto matching stacks first, then into empty slots.
     *
     * @return what did not fit
     */
    @Nonnull
    public static ItemStack insertItemStacked(IItemHandler handler, @Nonnull ItemStack stack, boolean simulate) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++) {
                ItemStack inSlot = handler.getStackInSlot(i);
                boolean target = pass == 0
                        ? !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, stack)
                        : inSlot.isEmpty();
                if (target) {
                    // insertItem returns what it could not place, which becomes the stack offered
                    // to the next slot; a slot that takes nothing hands it back unchanged.
                    stack = handler.insertItem(i, stack, simulate);
                }
            }
        }
        return stack;
    }
}
