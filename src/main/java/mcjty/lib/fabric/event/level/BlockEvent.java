/*
 * Events about one block at one position in a level, each carrying that level, position and block
 * state. The base makes every one of them cancelable. The subclasses add the breaking player, or
 * the placement's supporting state, entity and list of changed positions.
 */
package mcjty.lib.fabric.event.level;

import java.util.List;

import javax.annotation.Nullable;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Something happens to a block in a level. The events posted here are cancelable. */
public class BlockEvent extends Event {

    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    /**
     * Every subclass inherits true, so listeners may call setCanceled on a break or place event
     * without the UnsupportedOperationException that Event throws for non-cancelable events.
     */
    @Override
    public boolean isCancelable() { return true; }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    public BlockState getState() { return state; }

    /** A player is about to break a block; canceling keeps it. */
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    /** A block was placed; canceling rolls the placement back. */
    public static class EntityPlaceEvent extends BlockEvent {
        private final BlockState placedAgainst;
        /**
         * May be null, so listeners must check it before use.
         */
        @Nullable
        private final Entity entity;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placed, BlockState placedAgainst, @Nullable Entity entity) {
            super(level, pos, placed);
            this.placedAgainst = placedAgainst;
            this.entity = entity;
        }

        /**
         * The placed state is kept in the base class's state field, so getState and getPlacedBlock
         * return the same value.
         */
        public BlockState getPlacedBlock() { return getState(); }

        public BlockState getPlacedAgainst() { return placedAgainst; }

        @Nullable
        public Entity getEntity() { return entity; }
    }

    /** One placement changed several blocks; {@link #getPos()} is the first of them. */
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockPos> positions;

        public EntityMultiPlaceEvent(Level level, List<BlockPos> positions, BlockState placed, BlockState placedAgainst,
                                     @Nullable Entity entity) {
            // positions.get(0) throws on an empty list, so callers must pass at least one
            // position; for [(1,64,1), (1,65,1)], getPos gives (1,64,1).
            super(level, positions.get(0), placed, placedAgainst, entity);
            // List.copyOf takes an unmodifiable snapshot and rejects null entries, so later
            // changes to the caller's list never reach listeners.
            this.positions = List.copyOf(positions);
        }

        public List<BlockPos> getPositions() { return positions; }
    }
}
