package mcjty.lib.fabric.capabilities;

import java.util.function.BiFunction;

import mcjty.lib.fabric.energy.IEnergyStorage;
import mcjty.lib.fabric.eventbus.Event;
import mcjty.lib.fabric.fluids.capability.IFluidHandler;
import mcjty.lib.fabric.items.IItemHandler;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Event for registering block, item and block entity capability providers.
 */
public class RegisterCapabilitiesEvent extends Event {

    /**
     * Registers a block capability provider for the given blocks.
     */
    @SafeVarargs
    public final <T, C> void registerBlock(BlockCapability<T, C> capability,
                                           IBlockCapabilityProvider<T, C> provider,
                                           Block... blocks) {
        // Forwards to the capability, which owns its block providers.
        capability.registerProvider(provider, blocks);
    }

    /**
     * Registers an item capability provider for the given items.
     */
    public <T, C> void registerItem(ItemCapability<T, C> capability,
                                    ICapabilityProvider<ItemStack, C, T> provider,
                                    ItemLike... items) {
        // These providers run before the general item providers, and later registrations run
        // before earlier ones.
        capability.registerForItems(provider, items);
    }

    /**
     * Registers an item handler factory for the given block entity type.
     */
    public <T extends BlockEntity> void registerBlockEntity(
            BlockEntityType<T> type, BiFunction<T, Direction, IItemHandler> factory) {
        // Stored in CapabilityRegistration for this block entity type. The factory receives the
        // block entity and the queried side.
        CapabilityRegistration.registerItemHandler(type, factory);
    }

    /** Fluid handler counterpart of {@link #registerBlockEntity}. */
    public <T extends BlockEntity> void registerBlockEntityFluid(
            BlockEntityType<T> type, BiFunction<T, Direction, IFluidHandler> factory) {
        // Stored in CapabilityRegistration alongside the item handler factories, keyed by block
        // entity type.
        CapabilityRegistration.registerFluidHandler(type, factory);
    }

    /** Energy counterpart of {@link #registerBlockEntity}. */
    public <T extends BlockEntity> void registerBlockEntityEnergy(
            BlockEntityType<T> type, BiFunction<T, Direction, IEnergyStorage> factory) {
        // Stored in CapabilityRegistration for energy lookups on this block entity type.
        CapabilityRegistration.registerEnergy(type, factory);
    }
}
