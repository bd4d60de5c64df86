package mcjty.lib.fabric.fluids.capability;

import mcjty.lib.fabric.fluids.FluidStack;

/**
 * A set of fluid tanks, in millibuckets.
 */
public interface IFluidHandler {

    enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }

    int getTanks();

    /** The fluid in a tank; do not modify the returned stack. */
    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    /** @return the amount filled (or that would be) */
    int fill(FluidStack resource, FluidAction action);

    /** Drains up to {@code resource}'s amount of its fluid. */
    FluidStack drain(FluidStack resource, FluidAction action);

    /** Drains up to {@code maxDrain} of whatever fluid is there. */
    FluidStack drain(int maxDrain, FluidAction action);
}
