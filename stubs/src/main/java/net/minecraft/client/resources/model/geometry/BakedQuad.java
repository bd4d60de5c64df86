// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.resources.model.geometry;

import com.mojang.blaze3d.platform.Transparency;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3,
                        Direction direction, MaterialInfo materialInfo) {
    public record MaterialInfo(TextureAtlasSprite sprite, Transparency transparency, int tintIndex, boolean shade,
                               int lightEmission) {
        public static MaterialInfo of(Material.Baked material, Transparency transparency, int tintIndex, boolean shade,
                                      int lightEmission) {
            return new MaterialInfo(material.sprite(), transparency, tintIndex, shade, lightEmission);
        }
    }
}
