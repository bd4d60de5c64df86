// Stand-in for Jade: only what mcjty.lib calls.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

// The block being looked at, with the data the server sent for it.
public class BlockAccessor {
    private final Level level;
    private final Player player;
    private final BlockPos pos;
    private final Direction side;
    private final boolean showDetails;
    private final CompoundTag serverData;

    public BlockAccessor(Level level, Player player, BlockPos pos, Direction side, boolean showDetails, CompoundTag serverData) {
        this.level = level;
        this.player = player;
        this.pos = pos;
        this.side = side;
        this.showDetails = showDetails;
        this.serverData = serverData;
    }

    public Level getLevel() {
        return level;
    }

    public Player getPlayer() {
        return player;
    }

    public BlockPos getPosition() {
        return pos;
    }

    public Direction getSide() {
        return side;
    }

    public boolean showDetails() {
        return showDetails;
    }

    public CompoundTag getServerData() {
        return serverData;
    }

    /**
     * This stub reads the level on each call, whereas Jade's accessor returns the state it was
     * built with.
     */
    public BlockState getBlockState() {
        return level.getBlockState(pos);
    }

    public Block getBlock() {
        return getBlockState().getBlock();
    }
}
