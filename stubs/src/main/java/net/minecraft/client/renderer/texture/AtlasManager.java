// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.texture;

import java.util.Map;

import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = Map.of(TextureAtlas.LOCATION_BLOCKS, new TextureAtlas(TextureAtlas.LOCATION_BLOCKS));

    /**
     * Only the block atlas exists here, so any other location throws.
     */
    public TextureAtlas getAtlasOrThrow(Identifier location) {
        TextureAtlas atlas = atlases.get(location);
        if (atlas == null) {
            throw new IllegalArgumentException("No atlas " + location);
        }
        return atlas;
    }
}
