package mcjty.lib.fabric.fluids;

/**
 * Fluid amounts: the tank API counts millibuckets, Fabric counts droplets (81 droplets = 1 mB).
 */
public final class FluidType {

    private static final long DROPLETS_PER_MB = 81;

    private FluidType() {
    }

    public static long mbToDroplets(int mb) {
        return mb * DROPLETS_PER_MB;
    }

    /** Whole millibuckets in {@code droplets}, rounded down and capped at {@code Integer.MAX_VALUE}. */
    public static int dropletsToMb(long droplets) {
        return (int) Math.min(Integer.MAX_VALUE, droplets / DROPLETS_PER_MB);
    }
}
