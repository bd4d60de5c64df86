package mcjty.lib.fabric.client.event;

import mcjty.lib.fabric.eventbus.Event;

import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockTintsFactory;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

/**
 * NeoForge {@code RegisterColorHandlersEvent}: register item/block colour handlers used to tint
 * block and item rendering.
 *
 * <p>Block colour handlers are adapted to Fabric's {@link BlockTintsFactory} and registered with
 * {@link BlockColorRegistry}.
 */
public class RegisterColorHandlersEvent extends Event {

    /** Computes the tint colour of a block for a given tint index. */
    @FunctionalInterface
    public interface BlockColor {
        /**
         * @param tintIndex which tint index the colour is for
         */
        int getColor(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex);
    }

    /** Register block colour handlers. */
    public static class Block extends RegisterColorHandlersEvent {
        /**
         * Only tint indices 0 to 3 are computed. Higher indices get no colour from this handler.
         */
        private static final int MAX_TINT_INDICES = 4;

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            // The handler is called for all four indices every time, whether or not the model uses
            // them.
            BlockTintsFactory tintsFactory = (state, level, pos, tintIndices) -> {
                for (int i = 0; i < MAX_TINT_INDICES; i++) {
                    tintIndices.add(color.getColor(state, level, pos, i));
                }
            };
            BlockColorRegistry.register(tintsFactory, blocks);
        }
    }

    /** Register item colour handlers. */
    public static class Item extends RegisterColorHandlersEvent {
        /**
         * The colour handler is ignored, so items keep their default colours.
         */
        public void register(Object color, ItemLike... items) {
            // No-op: item colour handlers are not registered on Fabric.
        }
    }
}
