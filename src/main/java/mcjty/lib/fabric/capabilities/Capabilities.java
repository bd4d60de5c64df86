package mcjty.lib.fabric.capabilities;

import javax.annotation.Nullable;

import mcjty.lib.fabric.energy.IEnergyStorage;
import mcjty.lib.fabric.fluids.capability.IFluidHandler;
import mcjty.lib.fabric.items.IItemHandler;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item, fluid and energy capabilities backed by the Fabric Transfer API and the Reborn Energy API.
 */
public final class Capabilities {

	private Capabilities() {
	}

	private static Identifier id(String path) {
		// Every capability here shares this namespace, so each path must be unique within this
		// class.
		return Identifier.fromNamespaceAndPath("mcjtylib", path);
	}

	public static final class ItemHandler {
		private ItemHandler() {
		}

		/**
		 * Reads through {@code ItemStorage.SIDED}, unwrapping our own {@link ItemHandlerStorage} and wrapping
		 * foreign storages in a {@link StorageItemHandler}; providers are registered on the same lookup.
		 */
		public static final BlockCapability<IItemHandler, Direction> BLOCK =
				new BlockCapability<>(id("item_handler"), IItemHandler.class) {
					@Override
					@Nullable
					public IItemHandler getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, Direction context) {
						Storage<ItemVariant> storage = ItemStorage.SIDED.find(level, pos, state, blockEntity, context);
						// Our own handlers come back as the same object, so a handler exposed
						// through ItemHandlerStorage is not wrapped twice.
						if (storage instanceof ItemHandlerStorage ours) return ours.handler();
						// Foreign storages get a new wrapper on each call, so two lookups of the
						// same block never return the same instance.
						return storage == null ? null : new StorageItemHandler(storage);
					}

					@Override
					public void registerProvider(IBlockCapabilityProvider<IItemHandler, Direction> provider, Block... blocks) {
						// Recorded so registrations() lists it, even though registration goes to
						// the shared Fabric lookup rather than this capability's own.
						record(provider, blocks);
						ItemStorage.SIDED.registerForBlocks((level, pos, state, be, dir) -> {
							IItemHandler handler = provider.getCapability(level, pos, state, be, dir);
							// A null handler maps to a null storage, so the lookup treats the side
							// as having no storage at all.
							return handler == null ? null : ItemHandlerStorage.of(handler);
						}, blocks);
					}
				};
	}

	public static final class FluidHandler {
		private FluidHandler() {
		}

		/**
		 * Reads through {@code FluidStorage.SIDED}, unwrapping our own {@link FluidHandlerStorage} and wrapping
		 * foreign storages in a {@link StorageFluidHandler}; providers are registered on the same lookup.
		 */
		public static final BlockCapability<IFluidHandler, Direction> BLOCK =
				new BlockCapability<>(id("fluid_handler"), IFluidHandler.class) {
					@Override
					@Nullable
					public IFluidHandler getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, Direction context) {
						Storage<FluidVariant> storage = FluidStorage.SIDED.find(level, pos, state, blockEntity, context);
						// As with items, our own storage is unwrapped instead of being wrapped a
						// second time.
						if (storage instanceof FluidHandlerStorage ours) return ours.handler();
						return storage == null ? null : new StorageFluidHandler(storage);
					}

					@Override
					public void registerProvider(IBlockCapabilityProvider<IFluidHandler, Direction> provider, Block... blocks) {
						record(provider, blocks);
						FluidStorage.SIDED.registerForBlocks((level, pos, state, be, dir) -> {
							IFluidHandler handler = provider.getCapability(level, pos, state, be, dir);
							return handler == null ? null : FluidHandlerStorage.of(handler);
						}, blocks);
					}
				};
	}

	/**
	 * Energy, bridged to the Reborn Energy API.
	 */
	public static final class EnergyStorage {
		private EnergyStorage() {
		}

		/** Energy from/to blocks, read through Reborn's {@code SIDED} lookup and wrapped in a {@link RebornEnergyHandler}.
		 *  Only providers whose storage also implements the Reborn {@code EnergyStorage} are exposed. */
		public static final BlockCapability<IEnergyStorage, Direction> BLOCK =
				new BlockCapability<IEnergyStorage, Direction>(id("energy_block"), IEnergyStorage.class) {
					@Override
					@Nullable
					public IEnergyStorage getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, Direction context) {
						team.reborn.energy.api.EnergyStorage storage = team.reborn.energy.api.EnergyStorage.SIDED.find(level, pos, state, blockEntity, context);
						// There is no unwrap case for energy, so even our own storages come back
						// inside a RebornEnergyHandler.
						return storage == null ? null : new RebornEnergyHandler(storage);
					}

					@Override
					public void registerProvider(IBlockCapabilityProvider<IEnergyStorage, Direction> provider, Block... blocks) {
						record(provider, blocks);
						team.reborn.energy.api.EnergyStorage.SIDED.registerForBlocks((level, pos, state, be, dir) -> {
							IEnergyStorage s = provider.getCapability(level, pos, state, be, dir);
							// A handler that does not also implement Reborn's EnergyStorage is
							// still recorded but yields null here, so other mods never see it.
							return s instanceof team.reborn.energy.api.EnergyStorage e ? e : null;
						}, blocks);
					}
				};

		/** Energy stored in items. Providers are also exposed on Reborn's {@code ITEM} lookup through a
		 *  {@link ContextItemEnergyStorage}; the default provider reads Reborn's {@code ITEM} lookup. */
		public static final ItemCapability<IEnergyStorage, Void> ITEM =
				new ItemCapability<IEnergyStorage, Void>(id("energy_item"), IEnergyStorage.class) {
					@Override
					public void registerForItems(ICapabilityProvider<ItemStack, Void, IEnergyStorage> provider, ItemLike... items) {
						// The base registration runs first; the block below additionally exposes
						// the same provider on Reborn's ITEM lookup.
						super.registerForItems(provider, items);
						Item[] itemArr = new Item[items.length];
						// ItemLike values are converted because Reborn's registerForItems takes
						// Item instances.
						for (int i = 0; i < items.length; i++) itemArr[i] = items[i].asItem();
						team.reborn.energy.api.EnergyStorage.ITEM.registerForItems((stack, ctx) ->
								new ContextItemEnergyStorage(ctx, s -> provider.getCapability(s, null)), itemArr);
					}
				};

		static {
			// This must stay below the ITEM field: static initializers run in source order, and
			// ITEM would still be null above it.
			ITEM.registerProvider((stack, ctx) -> {
				team.reborn.energy.api.EnergyStorage storage = ContainerItemContext.ofSingleSlot(new LiveStackSlot(stack))
						.find(team.reborn.energy.api.EnergyStorage.ITEM);
				return storage == null ? null : new RebornEnergyHandler(storage);
			});
		}
	}

	/** Alias for {@link EnergyStorage#BLOCK}. */
	public static final BlockCapability<IEnergyStorage, Direction> ENERGY = EnergyStorage.BLOCK;

}
