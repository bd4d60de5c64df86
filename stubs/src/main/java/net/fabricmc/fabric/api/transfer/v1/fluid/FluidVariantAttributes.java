// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class FluidVariantAttributes {
    // The translated name of the fluid's block, as for vanilla fluids.
    public static Component getName(FluidVariant variant) {
        Identifier id = BuiltInRegistries.FLUID.getKey(variant.getFluid());
        return Component.translatable(id.toLanguageKey("block"));
    }
}
