// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);
    private final Supplier<Item> bucket;

    /**
     * This stub takes the bucket from a supplier, whereas Minecraft's Fluid is abstract and
     * subclasses override getBucket.
     */
    public Fluid(Supplier<Item> bucket) {
        this.bucket = bucket;
    }

    public final FluidState defaultFluidState() {
        return defaultState;
    }

    public Item getBucket() {
        return bucket.get();
    }

    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
