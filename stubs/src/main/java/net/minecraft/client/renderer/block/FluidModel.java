// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.sprite.Material;

public record FluidModel(Material.Baked stillMaterial, Material.Baked flowingMaterial) {
}
