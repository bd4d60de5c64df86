// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.block;

import java.util.Map;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public record FluidStateModelSet(Map<Fluid, FluidModel> models) {
    public FluidModel get(FluidState state) {
        return models.get(state.getType());
    }
}
