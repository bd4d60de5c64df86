package mcjty.lib.fabric.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Hook a block may implement to be notified when a player destroys it.
 */
public interface IBlockDestroyHandler {
	/**
	 * A single abstract method, so an implementation can also be given as a lambda or method
	 * reference.
	 */
	boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid);
}
