// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RedstoneSide;

public class RedStoneWireBlock extends Block {
    public RedStoneWireBlock(Properties properties) {
        super(properties);
    }

    // How the wire at pos reaches towards dir (climbing up is not modelled).
    public RedstoneSide getConnectingSide(BlockGetter level, BlockPos pos, Direction dir, boolean canConnectUp) {
        return shouldConnectTo(level.getBlockState(pos.relative(dir)), dir) ? RedstoneSide.SIDE : RedstoneSide.NONE;
    }

    public static boolean shouldConnectTo(BlockState state, Direction side) {
        return state.is(Blocks.REDSTONE_WIRE) || state.isSignalSource() && side != null;
    }
}
