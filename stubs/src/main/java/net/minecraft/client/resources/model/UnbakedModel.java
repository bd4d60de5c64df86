// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.resources.model.geometry.UnbakedGeometry;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;

public interface UnbakedModel {
    UnbakedGeometry geometry();

    Identifier parent();

    TextureSlots.Data textureSlots();
}
