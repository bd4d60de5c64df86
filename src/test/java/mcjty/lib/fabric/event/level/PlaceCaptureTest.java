/*
 * Checks how block placement is captured and turned into place events without running the mixins.
 * `level()` imitates the wrapped `setBlock` by logging every write and reporting changed ones to
 * the active capture. `use()` imitates the wrapped `useOn` by calling `begin`, then the action,
 * then `end` in a finally block, then `post`. One captured block posts an `EntityPlaceEvent`, and
 * several post an `EntityMultiPlaceEvent`. A cancel rolls back blocks and the stack, and results
 * that consume nothing or change nothing are left alone.
 */
package mcjty.lib.fabric.event.level;

import static mcjty.lib.fabric.event.level.BlockEvent.*;
import static net.minecraft.core.component.DataComponents.DAMAGE;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.function.Function;
import mcjty.lib.fabric.eventbus.Buses;
import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.*;

class PlaceCaptureTest {
    /**
     * `events` holds every posted place event, `writes` every `setBlock` position on any level
     * from `level()`, and `cancel` is read by the listener each time.
     */
    static List<EntityPlaceEvent> events = new ArrayList<>();
    static List<BlockPos> writes = new ArrayList<>();
    static boolean cancel;
    static BlockState STONE = Blocks.STONE.defaultBlockState(), DIRT = Blocks.DIRT.defaultBlockState();
    /**
     * A is the block directly above the origin, where a use on the origin's UP face places.
     */
    static BlockPos A = new BlockPos(0, 1, 0), B = new BlockPos(0, 2, 0), C = new BlockPos(1, 2, 0);

    @BeforeAll
    static void listen() {
        // a listener of the place event sees and cancels multi-place events too
        Buses.GAME.addListener(EntityPlaceEvent.class, e -> { events.add(e); e.setCanceled(cancel); });
    }

    // setBlock as LevelPlaceCaptureMixin wraps it
    static Level level() {
        return new Level(false) {
            public boolean setBlock(BlockPos pos, BlockState state, int flags, int left) {
                writes.add(pos);
                // The capture and the old state are read before the write, and `record` runs only
                // when the write changed something. A rewrite to the same state is therefore never
                // recorded.
                var c = PlaceCapture.active(this);
                BlockState old = getBlockState(pos);
                boolean changed = super.setBlock(pos, state, flags, left);
                if (c != null && changed) c.record(pos, old, flags);
                return changed;
            }
        };
    }

    // ItemStack.useOn as ItemStackPlaceCaptureMixin wraps it
    static InteractionResult use(Level level, ItemStack stack, Function<UseOnContext, InteractionResult> useOn) {
        var ctx = new UseOnContext(level, null, InteractionHand.MAIN_HAND, stack, new BlockHitResult(null, Direction.UP, BlockPos.ZERO, false));
        var c = PlaceCapture.begin(level, stack);
        InteractionResult r;
        // `end` sits in a finally block, so the capture closes even if the action throws, before
        // `post` decides the result.
        try { r = useOn.apply(ctx); } finally { PlaceCapture.end(c); }
        return PlaceCapture.post(c, ctx, stack, r);
    }

    @Test
    void placementPostsPlaceAndMultiPlace() {
        Level level = level();
        // The dirt at the origin is the block placed against.
        level.setBlock(BlockPos.ZERO, DIRT, 3);
        ItemStack stack = new ItemStack(Items.STONE, 2);
        // A real stone placement at A takes the stack from 2 to 1 and posts one plain place event.
        assertEquals(SUCCESS, use(level, stack, stack::useOn));
        var e = events.remove(0);
        assertEquals(List.of(EntityPlaceEvent.class, A, STONE, DIRT, 1), List.of(e.getClass(), e.getPos(), e.getPlacedBlock(), e.getPlacedAgainst(), stack.getCount()));
        // Two captured writes produce a multi-place event listing the positions in write order.
        assertEquals(SUCCESS, use(level, stack, c -> { level.setBlock(B, DIRT, 3); level.setBlock(C, DIRT, 3); return SUCCESS; }));
        assertEquals(List.of(B, C), ((EntityMultiPlaceEvent) events.remove(0)).getPositions());
    }

    @Test
    void captureRules() {
        Level level = level(), other = level();
        level.setBlock(A, STONE, 3);
        ItemStack stack = new ItemStack(Items.STONE, 3);
        // A damage value is set so the test can check that components are restored along with the
        // count.
        stack.set(DAMAGE, 1);
        cancel = true;
        writes.clear();
        // B is written twice. The rollback restores it once, to its state before the first write
        // (air), and then restores A to stone. That gives the trailing B, A in `writes`.
        assertEquals(FAIL, use(level, stack, c -> {
            level.setBlock(A, DIRT, 3); other.setBlock(C, STONE, 3); level.setBlock(B, STONE, 3); level.setBlock(B, DIRT, 3);
            stack.shrink(2); stack.set(DAMAGE, 5); return SUCCESS;
        }));
        // other level ignored; first old states back, in reverse; stack restored
        assertEquals(List.of(A, C, B, B, B, A), writes);
        // The canceled use reports FAIL. Count 3 and damage 1 come back even though the action
        // shrank the stack by 2 and set damage 5.
        assertEquals(List.of(STONE, Blocks.AIR.defaultBlockState(), 3, 1), List.of(level.getBlockState(A), level.getBlockState(B), stack.getCount(), stack.get(DAMAGE)));
        events.clear();
        // no action consumed, or no change: untouched
        assertEquals(PASS, use(level, stack, c -> { level.setBlock(A, DIRT, 3); return PASS; }));
        assertEquals(CONSUME, use(level, stack, c -> CONSUME));
        assertSame(DIRT, level.getBlockState(A));
        assertTrue(events.isEmpty());
        // `cancel` is static and shared with the other test, so it is reset here.
        cancel = false;
    }
}
