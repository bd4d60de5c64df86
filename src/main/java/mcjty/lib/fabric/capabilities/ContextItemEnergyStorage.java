/*
 * Lets Reborn energy code charge or drain an item held in a Fabric transfer context through this
 * library's stack-based IEnergyStorage. The query methods build a fresh handler and leave the
 * context untouched, while insert and extract change a copy and report energy only if the context
 * accepts that copy within the caller's transaction.
 */
package mcjty.lib.fabric.capabilities;

import java.util.function.Function;

import mcjty.lib.fabric.energy.IEnergyStorage;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.world.item.ItemStack;

import team.reborn.energy.api.EnergyStorage;

/**
 * A Reborn {@link EnergyStorage} for an item in a {@link ContainerItemContext}. Each operation re-resolves
 * the item's {@link IEnergyStorage} on a one-item copy of the stack; a successful fill/drain exchanges the
 * modified copy back into the context.
 */
final class ContextItemEnergyStorage implements EnergyStorage {
	private final ContainerItemContext context;
	/**
	 * May return null for a stack; every method then reports zero or no support.
	 */
	private final Function<ItemStack, IEnergyStorage> factory;

	ContextItemEnergyStorage(ContainerItemContext context, Function<ItemStack, IEnergyStorage> factory) {
		this.context = context;
		this.factory = factory;
	}

	/** A copy of the carried stack with a count of one. */
	private ItemStack copyOfOne() {
		return context.getItemVariant().toStack(1);
	}

	private static int clamp(long amount) {
		// IEnergyStorage works in ints, so larger requests are capped, e.g. 3,000,000,000 becomes
		// 2,147,483,647; negatives are already rejected by notNegative.
		return (int) Math.min(Integer.MAX_VALUE, amount);
	}

	@Override
	public boolean supportsInsertion() {
		IEnergyStorage handler = factory.apply(copyOfOne());
		return handler != null && handler.canReceive();
	}

	@Override
	public boolean supportsExtraction() {
		IEnergyStorage handler = factory.apply(copyOfOne());
		return handler != null && handler.canExtract();
	}

	@Override
	public long insert(long maxAmount, TransactionContext transaction) {
		StoragePreconditions.notNegative(maxAmount);
		// An empty slot or a zero request returns before any handler is built or exchange
		// attempted.
		if (context.getAmount() < 1 || maxAmount == 0) return 0;
		ItemStack copy = copyOfOne();
		IEnergyStorage handler = factory.apply(copy);
		if (handler == null) return 0;
		// Not simulated: only the copy changes here, and the real slot changes solely through the
		// exchange below.
		int accepted = handler.receiveEnergy(clamp(maxAmount), false);
		if (accepted <= 0) return 0;
		long inserted = context.exchange(ItemVariant.of(copy), 1, transaction);
		// If the exchange moves no item, the charged copy is dropped and 0 is reported, e.g.
		// accepted 500 but inserted 0 gives 0.
		return inserted == 1 ? accepted : 0;
	}

	@Override
	public long extract(long maxAmount, TransactionContext transaction) {
		StoragePreconditions.notNegative(maxAmount);
		if (context.getAmount() < 1 || maxAmount == 0) return 0;
		ItemStack copy = copyOfOne();
		IEnergyStorage handler = factory.apply(copy);
		if (handler == null) return 0;
		int extracted = handler.extractEnergy(clamp(maxAmount), false);
		if (extracted <= 0) return 0;
		long removed = context.exchange(ItemVariant.of(copy), 1, transaction);
		// Same rule as insert: energy counts only when exactly one item was swapped.
		return removed == 1 ? extracted : 0;
	}

	@Override
	public long getAmount() {
		IEnergyStorage handler = factory.apply(copyOfOne());
		return handler == null ? 0 : handler.getEnergyStored();
	}

	@Override
	public long getCapacity() {
		IEnergyStorage handler = factory.apply(copyOfOne());
		return handler == null ? 0 : handler.getMaxEnergyStored();
	}
}
