// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * AIR is a plain Block here, whereas Minecraft registers it as an AirBlock with further
 * properties.
 */
public class Blocks {
    public static final Block AIR = register("air", p -> new Block(p.noLootTable()));
    public static final Block STONE = register("stone", Block::new);
    public static final Block DIRT = register("dirt", Block::new);
    public static final Block REDSTONE_WIRE = register("redstone_wire", RedStoneWireBlock::new);

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(BlockBehaviour.Properties.of().setId(key)));
    }
}
