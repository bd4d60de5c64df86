// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

// Adds one colour per tint index, in index order.
@FunctionalInterface
public interface BlockTintsFactory {
    void collectTints(BlockState state, BlockAndTintGetter level, BlockPos pos, List<Integer> tints);
}
