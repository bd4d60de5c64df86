package mcjty.lib.fabric.client.model;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import mcjty.lib.fabric.client.model.data.ModelData;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fabric counterpart of {@code IDynamicBakedModel}.
 *
 * <h3>What "dynamic" means here</h3>
 * The quads returned from {@link #getQuads} depend on per-position data &mdash; typically the block
 * entity's {@link ModelData} &mdash; which {@link #createGeometryKey} also returns as the geometry key.
 * <ul>
 *   <li>{@code getQuads()} is the per-side quad source; it is adapted both to the quad-emitter path and
 *       to {@link #collectParts} for the non-mesh path.</li>
 *   <li>{@code createGeometryKey} falls back to {@link ModelData} via the block entity at that
 *       position, so implementations only override it to fold in extra state.</li>
 * </ul>
 */
public interface IDynamicBakedModel extends BlockStateModel {

    /**
     * Produce the quads for one side. Returns no quads by default.
     */
    default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                                     ModelData modelData, @Nullable RenderType renderType) {
        return List.of();
    }

    /**
     * Emit quads directly to a mesh.
     *
     * @param data model data for the position, taken from the block entity.
     */
    default void emitQuads(QuadEmitter emitter, @Nullable BlockState state, RandomSource rand,
                           ModelData data, Predicate<Direction> cullTest) {
        // A single part serves every side; cullTest is applied by the part, not by getQuads.
        DynamicPart part = new DynamicPart(this, state, rand, data);
        part.emitQuads(emitter, cullTest);
    }

    /**
     * Emit per-position quads, using the model data of the block entity at that position.
     */
    @Override
    default void emitQuads(QuadEmitter emitter, BlockAndTintGetter blockView, BlockPos pos, BlockState state,
                           RandomSource random, Predicate<Direction> cullTest) {
        // Model data is looked up again from the block entity on every call, never cached here.
        emitQuads(emitter, state, random, resolveModelData(blockView, pos), cullTest);
    }

    /**
     * Geometry-cache key for per-position models. Defaults to the model data.
     */
    default Object createGeometryKey(BlockAndTintGetter blockView, BlockPos pos, BlockState state, RandomSource random) {
        // Two positions whose model data is equal get the same key, and every position without
        // provided data shares the EMPTY key, so any state that changes the quads must be in the
        // model data or folded in by an override.
        return resolveModelData(blockView, pos);
    }

    /**
     * Non-mesh entry point. Collects every side into one part, with empty model data.
     */
    @Override
    default void collectParts(RandomSource random, List<BlockStateModelPart> output) {
        // This path has no position, so getQuads sees a null state and ModelData.EMPTY and must
        // produce quads from those alone.
        output.add(new DynamicPart(this, null, random, ModelData.EMPTY));
    }

    /**
     * Fallback particle material &mdash; the blocks atlas's missing sprite. Implementations override this
     * to return something better than the missing texture.
     */
    default Material.Baked particleMaterial() {
        // A new Material.Baked is built on every call.
        return new Material.Baked(Minecraft.getInstance().getAtlasManager()
                .getAtlasOrThrow(TextureAtlas.LOCATION_BLOCKS)
                .missingSprite(), false);
    }

    /** No material flags by default. */
    default int materialFlags() {
        return 0;
    }

    default boolean useAmbientOcclusion() {
        return true;
    }

    /** The block entity's model data via {@link IModelDataProvider}, or {@link ModelData#EMPTY}. */
    private static ModelData resolveModelData(BlockAndTintGetter blockView, BlockPos pos) {
        BlockEntity blockEntity = blockView.getBlockEntity(pos);
        if (blockEntity instanceof IModelDataProvider provider) {
            ModelData provided = provider.getModelData();
            // A provider that returns null falls back to EMPTY, so getQuads never receives null
            // model data.
            if (provided != null) {
                return provided;
            }
        }
        return ModelData.EMPTY;
    }

    /** A single part covering all sides. */
    record DynamicPart(IDynamicBakedModel model, @Nullable BlockState state, RandomSource rand, ModelData data)
            implements BlockStateModelPart {

        @Override
        public List<BakedQuad> getQuads(@Nullable Direction direction) {
            // The render type is always null on this path, so getQuads must not require one.
            return model.getQuads(state, direction, rand, data, null);
        }

        public boolean useAmbientOcclusion() {
            return model.useAmbientOcclusion();
        }

        public Material.Baked particleMaterial() {
            return model.particleMaterial();
        }

        public int materialFlags() {
            return model.materialFlags();
        }
    }
}
