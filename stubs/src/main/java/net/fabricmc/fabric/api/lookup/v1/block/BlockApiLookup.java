// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Providers by block, then by block entity type, then fallbacks; the first non-null answer wins.
@SuppressWarnings("unchecked")
public final class BlockApiLookup<A, C> {
    private static final Map<Identifier, BlockApiLookup<?, ?>> LOOKUPS = new ConcurrentHashMap<>();
    private final Map<Block, List<BlockApiProvider<A, C>>> byBlock = new ConcurrentHashMap<>();
    private final Map<BlockEntityType<?>, List<BiFunction<BlockEntity, C, A>>> byType = new ConcurrentHashMap<>();
    private final List<BlockApiProvider<A, C>> fallbacks = new CopyOnWriteArrayList<>();

    private BlockApiLookup() {
    }

    public static <A, C> BlockApiLookup<A, C> get(Identifier id, Class<A> apiClass, Class<C> contextClass) {
        // Both classes are ignored, so an id always yields the same lookup; Fabric throws when
        // they differ from the first request for that id.
        return (BlockApiLookup<A, C>) LOOKUPS.computeIfAbsent(id, k -> new BlockApiLookup<>());
    }

    public A find(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        for (BlockApiProvider<A, C> p : byBlock.getOrDefault(state.getBlock(), List.of())) {
            A api = p.find(level, pos, state, blockEntity, context);
            if (api != null) return api;
        }
        if (blockEntity != null) {
            for (BiFunction<BlockEntity, C, A> p : byType.getOrDefault(blockEntity.getType(), List.of())) {
                A api = p.apply(blockEntity, context);
                if (api != null) return api;
            }
        }
        for (BlockApiProvider<A, C> p : fallbacks) {
            A api = p.find(level, pos, state, blockEntity, context);
            if (api != null) return api;
        }
        return null;
    }

    public A find(Level level, BlockPos pos, C context) {
        return find(level, pos, null, null, context);
    }

    public void registerForBlocks(BlockApiProvider<A, C> provider, Block... blocks) {
        // An empty block list simply adds nothing here, while Fabric rejects it with an exception.
        for (Block block : blocks) byBlock.computeIfAbsent(block, b -> new CopyOnWriteArrayList<>()).add(provider);
    }

    public <T extends BlockEntity> void registerForBlockEntity(BiFunction<? super T, C, A> provider, BlockEntityType<T> type) {
        byType.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add((BiFunction<BlockEntity, C, A>) provider);
    }

    public void registerFallback(BlockApiProvider<A, C> provider) {
        fallbacks.add(provider);
    }

    @FunctionalInterface
    public interface BlockApiProvider<A, C> {
        A find(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context);
    }
}
