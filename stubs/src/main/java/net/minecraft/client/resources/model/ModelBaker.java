// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.resources.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;

// Resolves materials to sprites on one atlas and interns equal material infos.
public class ModelBaker {
    private final TextureAtlas atlas;
    private final Map<BakedQuad.MaterialInfo, BakedQuad.MaterialInfo> interned = new ConcurrentHashMap<>();

    public ModelBaker(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public Materials materials() {
        return (material, name) -> new Material.Baked(atlas.getSprite(material.sprite()), material.forceTranslucent());
    }

    public Interner interner() {
        return info -> interned.computeIfAbsent(info, i -> i);
    }

    public interface Materials {
        Material.Baked get(Material material, ModelDebugName name);
    }

    public interface Interner {
        BakedQuad.MaterialInfo materialInfo(BakedQuad.MaterialInfo info);
    }
}
