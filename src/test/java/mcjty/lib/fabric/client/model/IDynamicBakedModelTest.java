/*
 * Checks how `emitQuads` on an `IDynamicBakedModel` finds its model data. It asks the view for the
 * block entity at the position and uses that entity's `ModelData` when it is an
 * `IModelDataProvider`, or `ModelData.EMPTY` when none is found. It then calls `getQuads` per side
 * and hands each quad to the consumer along with its cull face.
 */
package mcjty.lib.fabric.client.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import mcjty.lib.fabric.client.model.data.*;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import org.junit.jupiter.api.Test;

class IDynamicBakedModelTest {
    /**
     * Key under which the block entity's model data carries the quads to emit.
     */
    static final ModelProperty<List<BakedQuad>> QUADS = new ModelProperty<>();

    /**
     * Block entity with fixed model data; type and state are null because this test never reads
     * them.
     */
    static class Provider extends BlockEntity implements IModelDataProvider {
        final ModelData data;

        Provider(ModelData data) {
            super(null, BlockPos.ZERO, null);
            this.data = data;
        }

        public ModelData getModelData() { return data; }
    }

    @Test
    void emitsTheQuadsOfTheBlockEntitysModelData() {
        BakedQuad quad = new BakedQuad(null, null, null, null, 0, 0, 0, 0, Direction.UP, null);
        BlockEntity be = new Provider(ModelData.builder().with(QUADS, List.of(quad)).build());
        List<Object> seen = new ArrayList<>();
        IDynamicBakedModel model = new IDynamicBakedModel() {
            public List<BakedQuad> getQuads(BlockState s, Direction side, RandomSource r, ModelData d, RenderType t) {
                // Records the data seen for the null side; `seen.get(1)` below relies on one such
                // call per `emitQuads`, so index 1 belongs to the second call.
                if (side == null) seen.add(d);
                // Only the UP side returns quads, so each quad is expected once, with cull face
                // UP.
                return side == Direction.UP && d.has(QUADS) ? d.get(QUADS) : List.of();
            }
        };
        BlockAndTintGetter view = new BlockAndTintGetter() {
            public BlockEntity getBlockEntity(BlockPos p) { return p.equals(BlockPos.ZERO) ? be : null; }
            public BlockState getBlockState(BlockPos p) { return null; }
            public FluidState getFluidState(BlockPos p) { return null; }
        };
        List<Object> emitted = new ArrayList<>();
        // The consumer records "cullFace=quad", so the expected "UP=" entry proves both the quad
        // and its cull face.
        model.emitQuads((q, cull) -> emitted.add(cull + "=" + q), view, BlockPos.ZERO, null, RandomSource.create(), d -> false);
        assertEquals(List.of("UP=" + quad), emitted);
        // At (1,0,0) the view has no block entity, so the model sees empty data, emits nothing,
        // and the list stays at one entry.
        model.emitQuads((q, cull) -> emitted.add(q), view, new BlockPos(1, 0, 0), null, RandomSource.create(), d -> false);
        assertEquals(1, emitted.size());
        assertSame(ModelData.EMPTY, seen.get(1)); // no provider
        assertNull(ModelData.builder().with(QUADS, null).build().get(QUADS)); // a null value builds
    }
}
