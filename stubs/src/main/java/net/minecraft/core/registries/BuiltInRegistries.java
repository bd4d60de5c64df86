// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")), null);
    public static final DefaultedRegistry<Item> ITEM = create(Registries.ITEM, "air");
    public static final DefaultedRegistry<Block> BLOCK = create(Registries.BLOCK, "air");
    public static final DefaultedRegistry<Fluid> FLUID = create(Registries.FLUID, "empty");
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null);
    // Classes whose static init registers the vanilla entries.
    private static final List<String> VANILLA = List.of("net.minecraft.core.component.DataComponents",
            "net.minecraft.world.level.material.Fluids", "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items");
    private static boolean bootstrapped;

    private static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        return Registry.register(REGISTRY, key.identifier(), new MappedRegistry<>(key, defaultKey == null ? null : Identifier.withDefaultNamespace(defaultKey)));
    }

    // Run by the first registry lookup, so the registries exist before the vanilla classes
    // register into them, and lookups see those entries.
    public static void bootStrap() {
        if (!bootstrapped) {
            bootstrapped = true;
            for (String name : VANILLA) {
                try {
                    Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
