package mcjty.lib.fabric.energy;

/**
 * An energy buffer. Amounts are in the mod's energy unit; {@code simulate} only reports what would move.
 */
public interface IEnergyStorage {

    /** @return the energy accepted */
    int receiveEnergy(int toReceive, boolean simulate);

    /** @return the energy taken out */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
