package mcjty.lib.fabric.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Redstone-connectivity query: dispatches to the {@link IRedstoneConnectable} hook a block may implement,
 * else falls back to vanilla {@code RedStoneWireBlock#shouldConnectTo(BlockState, Direction)}.
 */
public final class RedstoneTools {

	private RedstoneTools() {
	}

	public static boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// The block's own hook takes precedence. The vanilla rule is used only when the block does
		// not implement it.
		if (state.getBlock() instanceof IRedstoneConnectable connectable) {
			return connectable.canConnectRedstone(state, world, pos, side);
		}
		// side may be null here too and is passed straight to the vanilla check.
		return RedStoneWireBlock.shouldConnectTo(state, side);
	}
}
