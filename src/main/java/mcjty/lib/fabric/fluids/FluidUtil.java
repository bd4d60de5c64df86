/*
 * Finds fluid handlers for a block position and for item stacks, and reads the fluid that an item
 * holds. Item lookups wrap the stack in an ItemFluidHandler backed by the Fabric item fluid
 * storage. They return nothing when the stack is empty or exposes no such storage.
 */
package mcjty.lib.fabric.fluids;

import java.util.Optional;

import mcjty.lib.fabric.capabilities.Capabilities;
import mcjty.lib.fabric.fluids.capability.IFluidHandler;
import mcjty.lib.fabric.fluids.capability.IFluidHandlerItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class FluidUtil {
    private FluidUtil() {}

    public static Optional<IFluidHandler> getFluidHandler(Level level, BlockPos pos, Direction side) {
        // Queries the block fluid capability for the given side; a null answer becomes an empty
        // Optional.
        IFluidHandler handler = Capabilities.FluidHandler.BLOCK.getCapability(
                level, pos, null, null, side);
        return Optional.ofNullable(handler);
    }

    public static Optional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        if (stack.isEmpty()) return Optional.empty();
        ItemFluidHandler handler = new ItemFluidHandler(stack);
        return handler.getTanks() == 0 ? Optional.empty() : Optional.of(handler);
    }

    /**
     * Reads the first non-empty contained fluid directly from the stack through the item
     * fluid-storage lookup.
     */
    public static Optional<FluidStack> getFluidContained(ItemStack stack) {
        if (stack.isEmpty()) return Optional.empty();
        // The item handler has only tank 0, so reading that tank gives the whole answer.
        FluidStack contained = new ItemFluidHandler(stack).getFluidInTank(0);
        return contained.isEmpty() ? Optional.empty() : Optional.of(contained);
    }
}
