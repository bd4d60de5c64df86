/*
 * Checks that RedstoneTools.canConnectRedstone lets a block implementing IRedstoneConnectable
 * decide for each side. Other blocks get the vanilla answer: redstone wire connects and stone does
 * not.
 */
package mcjty.lib.fabric.block;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import org.junit.jupiter.api.Test;

class RedstoneToolsTest {
    static class Connectable extends Block implements IRedstoneConnectable {
        Connectable() { super(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.parse("t:c")))); }

        /**
         * Only the north side connects, so asking about the south side tells this answer apart
         * from a blanket true.
         */
        public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) { return side == NORTH; }
    }

    @Test
    void connectableDecidesOthersVanilla() {
        BlockState c = new Connectable().defaultBlockState();
        // World and position are passed as null, so each answer here comes from the state and side
        // alone.
        assertTrue(RedstoneTools.canConnectRedstone(c, null, null, NORTH));
        assertFalse(RedstoneTools.canConnectRedstone(c, null, null, SOUTH));
        assertTrue(RedstoneTools.canConnectRedstone(Blocks.REDSTONE_WIRE.defaultBlockState(), null, null, SOUTH));
        assertFalse(RedstoneTools.canConnectRedstone(Blocks.STONE.defaultBlockState(), null, null, NORTH));
    }
}
