package mcjty.lib.fabric.fluids.capability;

import mcjty.lib.fabric.fluids.FluidStack;

/**
 * A fluid handler that can put a tank back exactly as it was, used to roll back an aborted transaction.
 */
public interface IRestorableFluidHandler extends IFluidHandler {

    void restoreTank(int tank, FluidStack stack);
}
