package mcjty.lib.fabric.fluids;

import java.util.Optional;

import mcjty.lib.fabric.capabilities.Capabilities;
import mcjty.lib.fabric.fluids.capability.IFluidHandler;
import mcjty.lib.fabric.fluids.capability.IFluidHandlerItem;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class FluidUtil {
    private FluidUtil() {}

    public static Optional<IFluidHandler> getFluidHandler(Level level, BlockPos pos, Direction side) {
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
        Storage<FluidVariant> storage = ContainerItemContext.withConstant(stack).find(FluidStorage.ITEM);
        if (storage == null) return Optional.empty();
        for (StorageView<FluidVariant> view : storage.nonEmptyViews()) {
            int amount = FluidType.dropletsToMb(view.getAmount());
            if (amount > 0) {
                return Optional.of(FluidStack.fromVariant(view.getResource(), amount));
            }
        }
        return Optional.empty();
    }
}
