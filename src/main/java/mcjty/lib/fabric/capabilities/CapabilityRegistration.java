package mcjty.lib.fabric.capabilities;

import java.util.function.BiFunction;

import mcjty.lib.fabric.energy.IEnergyStorage;
import mcjty.lib.fabric.fluids.capability.IFluidHandler;
import mcjty.lib.fabric.items.IItemHandler;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import team.reborn.energy.api.EnergyStorage;

/**
 * Registers block-entity item, fluid and energy handlers on the standard Fabric lookups and counts
 * the registrations.
 */
public final class CapabilityRegistration {

	private CapabilityRegistration() {
	}

	/**
	 * These count calls, not distinct types, so registering the same block entity type twice
	 * counts twice.
	 */
	private static int itemRegistrations = 0;
	private static int fluidRegistrations = 0;
	private static int energyRegistrations = 0;

	public static <T extends BlockEntity> void registerItemHandler(
			BlockEntityType<T> blockEntityType,
			BiFunction<T, Direction, IItemHandler> factory) {
		// These registrations bypass BlockCapability.record, so they never appear in
		// BlockCapability.registrations().
		ItemStorage.SIDED.registerForBlockEntity((be, dir) -> {
			IItemHandler h = factory.apply(be, dir);
			// A null handler yields a null storage, so that side exposes nothing.
			return h == null ? null : ItemHandlerStorage.of(h);
		}, blockEntityType);
		itemRegistrations++;
	}

	/**
	 * Register a Fabric {@code FluidStorage.SIDED} entry from a
	 * {@code (T, Direction) -> IFluidHandler} factory, bridged via {@link FluidHandlerStorage}.
	 */
	public static <T extends BlockEntity> void registerFluidHandler(
			BlockEntityType<T> blockEntityType,
			BiFunction<T, Direction, IFluidHandler> factory) {
		FluidStorage.SIDED.registerForBlockEntity((be, dir) -> {
			IFluidHandler h = factory.apply(be, dir);
			return h == null ? null : FluidHandlerStorage.of(h);
		}, blockEntityType);
		fluidRegistrations++;
	}

	/**
	 * Register a Reborn-Energy {@code EnergyStorage.SIDED} entry. Only handlers that also implement
	 * the Reborn {@code EnergyStorage} are exposed; others yield null.
	 */
	public static <T extends BlockEntity> void registerEnergy(
			BlockEntityType<T> blockEntityType,
			BiFunction<T, Direction, IEnergyStorage> factory) {
		EnergyStorage.SIDED.registerForBlockEntity((be, dir) -> {
			IEnergyStorage h = factory.apply(be, dir);
			// Handlers that are not Reborn EnergyStorage instances are dropped, but the call is
			// still counted.
			if (h instanceof EnergyStorage e) return e;
			return null;
		}, blockEntityType);
		energyRegistrations++;
	}

	public static int itemHandlerRegistrations() {
		return itemRegistrations;
	}

	public static int fluidHandlerRegistrations() {
		return fluidRegistrations;
	}

	public static int energyRegistrations() {
		return energyRegistrations;
	}
}
