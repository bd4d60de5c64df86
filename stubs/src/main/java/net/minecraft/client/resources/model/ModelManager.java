// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.block.FluidStateModelSet;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluids;

public class ModelManager {
    private final FluidStateModelSet fluidStateModelSet;

    public ModelManager(AtlasManager atlases) {
        TextureAtlas blocks = atlases.getAtlasOrThrow(TextureAtlas.LOCATION_BLOCKS);
        // Only still water and lava have models here; any other fluid, flowing ones too, gets
        // null, unlike in Minecraft.
        fluidStateModelSet = new FluidStateModelSet(Map.of(Fluids.WATER, fluid(blocks, "water", true), Fluids.LAVA, fluid(blocks, "lava", false)));
    }

    private static FluidModel fluid(TextureAtlas atlas, String name, boolean translucent) {
        return new FluidModel(
                new Material.Baked(atlas.getSprite(Identifier.fromNamespaceAndPath("minecraft", "block/" + name + "_still")), translucent),
                new Material.Baked(atlas.getSprite(Identifier.fromNamespaceAndPath("minecraft", "block/" + name + "_flow")), translucent));
    }

    public FluidStateModelSet getFluidStateModelSet() {
        return fluidStateModelSet;
    }
}
