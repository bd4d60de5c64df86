package mcjty.lib.fabric.items;

import javax.annotation.Nonnull;

import net.minecraft.world.item.ItemStack;

/**
 * Adds a write that bypasses isItemValid and getSlotLimit, so callers must keep slot contents
 * within limits themselves.
 */
public interface IItemHandlerModifiable extends IItemHandler {

    /**
     * Sets the {@link ItemStack} in the given slot - contrary to the insertion methods, this replaces any existing
     * {@link ItemStack} in the slot and skips any kind of checks or slot limitations.
     *
     * @param slot The slot to set.
     * @param stack The {@link ItemStack} to set it to, must not be {@code null}, use {@link ItemStack#EMPTY} to clear a slot.
     */
    void setStackInSlot(int slot, @Nonnull ItemStack stack);
}
