// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class Fluids {
    public static final Fluid EMPTY = register("empty", () -> Items.AIR);
    public static final Fluid WATER = register("water", () -> Items.WATER_BUCKET);
    /**
     * Minecraft also registers flowing water and flowing lava, which this stub lacks.
     */
    public static final Fluid LAVA = register("lava", () -> Items.LAVA_BUCKET);

    private static Fluid register(String name, Supplier<Item> bucket) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), new Fluid(bucket));
    }
}
