// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import java.util.Objects;

import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidVariant implements TransferVariant<Fluid> {
    private final Fluid fluid;
    private final DataComponentPatch components;

    private FluidVariant(Fluid fluid, DataComponentPatch components) {
        this.fluid = fluid;
        this.components = components;
    }

    public static FluidVariant blank() {
        return of(Fluids.EMPTY);
    }

    public static FluidVariant of(Fluid fluid) {
        return of(fluid, DataComponentPatch.EMPTY);
    }

    /**
     * Fabric API throws IllegalArgumentException for a flowing fluid; this stub accepts any fluid
     * and only drops the components of the empty fluid.
     */
    public static FluidVariant of(Fluid fluid, DataComponentPatch components) {
        return new FluidVariant(fluid, fluid == Fluids.EMPTY ? DataComponentPatch.EMPTY : components);
    }

    @Override
    public boolean isBlank() {
        return fluid == Fluids.EMPTY;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public DataComponentPatch getComponentsPatch() {
        return components;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidVariant v && v.fluid == fluid && Objects.equals(v.components, components);
    }

    @Override
    public int hashCode() {
        return fluid.hashCode();
    }
}
