package mcjty.lib.compat.theoneprobe;

import mcjty.lib.compat.probe.ProbeInfoBuilder;
import mcjty.lib.compat.probe.ProbeMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Both overloads default to doing nothing, so an implementer overrides only the one it needs.
 */
public interface TOPDriver {

    /**
     * Add probe info
     *
     * @param mode      Current mode
     * @param probeInfo Current probe info builder
     * @param player    The player currently looking at the block
     * @param world     The world where the hit occurred
     * @param blockState     The hit blockstate
     * @param blockPos  The hit position
     */
    default void addProbeInfo(ProbeMode mode, ProbeInfoBuilder probeInfo, Player player, Level world, BlockState blockState, BlockPos blockPos) {
    }

    /**
     * Add probe info
     *
     * @param mode      Current mode
     * @param probeInfo Current probe info builder
     * @param player    The player currently looking at the block
     * @param world     The world where the hit occurred
     * @param blockState     The hit blockstate
     * @param blockPos  The hit position
     * @param side      Side the block was hit on
     */
    default void addProbeInfo(ProbeMode mode, ProbeInfoBuilder probeInfo, Player player, Level world, BlockState blockState, BlockPos blockPos, Direction side) {
        // Drops the side and delegates, so a driver that overrides only the six-argument form
        // still receives calls that carry a side.
        addProbeInfo(mode, probeInfo, player, world, blockState, blockPos);
    }

}
