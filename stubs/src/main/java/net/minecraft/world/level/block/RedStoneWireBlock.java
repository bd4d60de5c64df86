// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class RedStoneWireBlock extends Block {
    public RedStoneWireBlock(Properties properties) {
        super(properties);
    }

    // Whether the wire at pos reaches towards dir.
    public boolean connectsTo(BlockGetter level, BlockPos pos, Direction dir) {
        return shouldConnectTo(level.getBlockState(pos.relative(dir)), dir);
    }

    public static boolean shouldConnectTo(BlockState state, Direction side) {
        return state.is(Blocks.REDSTONE_WIRE) || state.isSignalSource() && side != null;
    }
}
