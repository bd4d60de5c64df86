package mcjty.lib.fabric.fluids.capability;

import net.minecraft.world.item.ItemStack;

/**
 * A fluid handler for an item: implemented by items that can hold fluids, such as buckets and tanks.
 */
public interface IFluidHandlerItem extends IFluidHandler {

    /**
     * @return the current container {@link ItemStack} (which may have changed since this capability handler object was
     * attached to the item stack, for example, if an empty cell or a bucket gets filled with a fluid).
     */
    ItemStack getContainer();
}
