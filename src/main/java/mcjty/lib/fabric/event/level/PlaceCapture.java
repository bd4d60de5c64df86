package mcjty.lib.fabric.event.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mcjty.lib.fabric.eventbus.Buses;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Captures the blocks changed while an item is being placed so the placement can be posted as a
 * {@code BlockEvent.EntityPlaceEvent} (or {@code BlockEvent.EntityMultiPlaceEvent}) and rolled back
 * if a listener cancels it.
 *
 * <p>Captures are kept per thread; {@link #active} returns {@code null} whenever the thread has no
 * capture running for the given level.
 */
public final class PlaceCapture {

    /**
     * Each thread keeps its own stack, so a placement that triggers another placement gets a
     * capture of its own. The innermost capture is on top.
     */
    private static final ThreadLocal<Deque<Capture>> STACK =
            ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Counts captures begun and not yet ended, across all threads. It exists only so active() can
     * return early without the ThreadLocal lookup.
     */
    private static volatile int activeCount = 0;

    private PlaceCapture() {
    }

    /**
     * Holds the item's count and components as they were at begin(). For each position it holds
     * the first old state and its setBlock flags, in the order positions were first written.
     */
    public static final class Capture {
        private final Level level;
        private final int count;
        private final DataComponentMap components;
        private final Map<BlockPos, BlockState> oldStates = new LinkedHashMap<>();
        private final Map<BlockPos, Integer> flags = new LinkedHashMap<>();

        private Capture(Level level, ItemStack stack) {
            this.level = level;
            this.count = stack.getCount();
            // Components are read from a copy, so they reflect the stack as it was when the
            // capture began.
            this.components = stack.copy().getComponents();
        }

        /**
         * Records a changed block. The old state is only captured once per position; subsequent
         * writes to the same position during the same place call keep the first old state.
         */
        public void record(BlockPos pos, BlockState oldState, int flag) {
            // Uses an immutable key, so a mutable position the caller reuses cannot change an
            // entry after it is stored.
            BlockPos key = pos.immutable();
            if (!oldStates.containsKey(key)) {
                oldStates.put(key, oldState);
                flags.put(key, flag);
            }
        }
    }

    /**
     * Every begin must be matched by end with the same capture. Otherwise activeCount stays raised
     * and the capture stays on this thread's stack.
     */
    public static Capture begin(Level level, ItemStack stack) {
        Capture capture = new Capture(level, stack);
        STACK.get().push(capture);
        synchronized (PlaceCapture.class) {
            activeCount++;
        }
        return capture;
    }

    public static void end(Capture capture) {
        Deque<Capture> stack = STACK.get();
        // Use the expected capture's identity to remove it (not peek()), so a mismatch always
        // removes the right entry even if inner captures were not properly ended.
        stack.remove(capture);
        synchronized (PlaceCapture.class) {
            activeCount--;
        }
    }

    /**
     * Only this thread's innermost capture is considered, and only if it belongs to the same
     * level. Writes to another level are not recorded.
     */
    public static Capture active(Level level) {
        // Fast path: no captures active anywhere, skip the ThreadLocal lookup
        if (activeCount <= 0) return null;
        Capture capture = STACK.get().peek();
        return capture != null && capture.level == level ? capture : null;
    }

    /**
     * Posts the captured block positions as a place event and rolls back the whole placement if
     * the event is cancelled.
     *
     * @return the original {@code result} if the placement is allowed to stand; otherwise
     *         {@link InteractionResult#FAIL}.
     */
    public static InteractionResult post(Capture capture, UseOnContext context, ItemStack stack, InteractionResult result) {
        // Nothing is posted when the action was not consumed or no block changed.
        if (!result.consumesAction() || capture.oldStates.isEmpty()) return result;

        List<BlockPos> positions = new ArrayList<>(capture.oldStates.keySet());
        // The first recorded position is taken as the placed block. "against" is its neighbour
        // opposite the clicked face: clicking the UP face gives the block below the first
        // position.
        BlockPos first = positions.get(0);
        Level level = capture.level;
        Direction side = context.getClickedFace();
        BlockState placed = level.getBlockState(first);
        BlockState against = level.getBlockState(first.relative(side.getOpposite()));

        BlockEvent.EntityPlaceEvent event;
        // More than one changed position is posted as a multi-place event.
        if (positions.size() > 1) {
            event = new BlockEvent.EntityMultiPlaceEvent(level, positions, placed, against, context.getPlayer());
        } else {
            event = new BlockEvent.EntityPlaceEvent(level, first, placed, against, context.getPlayer());
        }

        if (!Buses.GAME.post(event).isCanceled()) return result;

        // Cancelled: restore the old states in reverse order.
        for (int i = positions.size() - 1; i >= 0; i--) {
            BlockPos pos = positions.get(i);
            // The recorded flags are ORed with 2, so every restore also sends the block change to
            // clients.
            level.setBlock(pos,
                    capture.oldStates.get(pos),
                    capture.flags.get(pos) | 2);
        }
        // Undo any change the placement made to the item stack.
        stack.setCount(capture.count);
        stack.applyComponents(capture.components);
        return InteractionResult.FAIL;
    }
}
