package mcjty.lib.fabric.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hook a block may implement to decide whether redstone connects to it on a given side.
 * Queried through {@link RedstoneTools#canConnectRedstone}.
 */
public interface IRedstoneConnectable {
	/**
	 * side may be null; RedstoneTools forwards it unchanged, so implementations must accept null.
	 */
	boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side);
}
