/*
 * Adapts a Reborn energy storage to the int-based IEnergyStorage: both transfer methods go through
 * move, which opens an outer transaction and commits it only when not simulating. Amounts read
 * back are capped at Integer.MAX_VALUE.
 */
package mcjty.lib.fabric.capabilities;

import mcjty.lib.fabric.energy.IEnergyStorage;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;

import team.reborn.energy.api.EnergyStorage;

/**
 * An {@link IEnergyStorage} over a Reborn {@link EnergyStorage}; each transfer runs in its own transaction,
 * committed unless simulating.
 */
public class RebornEnergyHandler implements IEnergyStorage {

    private final EnergyStorage storage;

    public RebornEnergyHandler(EnergyStorage storage) {
        this.storage = storage;
    }

    private int move(boolean insert, int amount, boolean simulate) {
        // A non-positive amount, or a direction the storage does not support, returns 0 without
        // opening a transaction.
        if (amount <= 0 || !(insert ? canReceive() : canExtract())) {
            return 0;
        }
        try (Transaction transaction = Transaction.openOuter()) {
            long moved = insert ? storage.insert(amount, transaction) : storage.extract(amount, transaction);
            // Closing the transaction without a commit aborts it, so a simulated transfer reports
            // the amount but leaves the storage unchanged.
            if (!simulate) {
                transaction.commit();
            }
            return (int) moved;
        }
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) { return move(true, toReceive, simulate); }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) { return move(false, toExtract, simulate); }

    @Override
    public int getEnergyStored() { return (int) Math.min(Integer.MAX_VALUE, storage.getAmount()); }

    @Override
    public int getMaxEnergyStored() { return (int) Math.min(Integer.MAX_VALUE, storage.getCapacity()); }

    @Override
    public boolean canExtract() { return storage.supportsExtraction(); }

    @Override
    public boolean canReceive() { return storage.supportsInsertion(); }
}
