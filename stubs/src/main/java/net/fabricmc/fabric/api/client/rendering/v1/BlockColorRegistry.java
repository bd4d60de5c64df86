// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;

public final class BlockColorRegistry {
    private static final Map<Block, BlockTintsFactory> FACTORIES = new ConcurrentHashMap<>();

    private BlockColorRegistry() {
    }

    public static void register(BlockTintsFactory factory, Block... blocks) {
        for (Block block : blocks) {
            FACTORIES.put(block, factory);
        }
    }

    public static BlockTintsFactory get(Block block) {
        return FACTORIES.get(block);
    }
}
