// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public class Items {
    /**
     * Air is a plain BlockItem of the air block here; Minecraft gives air its own item class.
     */
    public static final Item AIR = register("air", p -> new BlockItem(Blocks.AIR, p.useBlockDescriptionPrefix()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item REDSTONE = register("redstone", p -> new BlockItem(Blocks.REDSTONE_WIRE, p));
    public static final Item STICK = register("stick", Item::new);
    public static final Item APPLE = register("apple", Item::new);
    public static final Item DIAMOND = register("diamond", Item::new);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", p -> new Item(p.durability(250)));
    public static final Item BUCKET = register("bucket", p -> new BucketItem(Fluids.EMPTY, p.stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", p -> new BucketItem(Fluids.WATER, p.stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", p -> new BucketItem(Fluids.LAVA, p.stacksTo(1)));

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), p -> new BlockItem(block, p.useBlockDescriptionPrefix()));
    }

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }
}
