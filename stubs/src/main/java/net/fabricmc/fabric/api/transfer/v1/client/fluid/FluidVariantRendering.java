// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.transfer.v1.client.fluid;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluids;

// Water takes the default biome's water colour; other fluids are untinted (white).
public final class FluidVariantRendering {
    private FluidVariantRendering() {
    }

    public static int getColor(FluidVariant variant) {
        return getColor(variant, null, null);
    }

    public static int getColor(FluidVariant variant, BlockAndTintGetter view, BlockPos pos) {
        return variant.getFluid() == Fluids.WATER ? 0x3F76E4 : 0xFFFFFFFF;
    }
}
