// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }
}
