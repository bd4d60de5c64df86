// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

// Sprites are stitched on first request into a grid of GRID x GRID equal cells.
public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    private static final int GRID = 64;
    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(Identifier location) {
        this.location = location;
    }

    public Identifier location() {
        return location;
    }

    /**
     * Any name gets a new cell with its own loaded sprite, where the game returns the missing
     * sprite for names it did not stitch.
     */
    public synchronized TextureAtlasSprite getSprite(Identifier name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite == null) {
            int i = sprites.size();
            float u = (float) (i % GRID) / GRID, v = (float) (i / GRID) / GRID;
            sprite = new TextureAtlasSprite(SpriteContents.load(name), u, u + 1f / GRID, v, v + 1f / GRID);
            sprites.put(name, sprite);
        }
        return sprite;
    }

    public TextureAtlasSprite missingSprite() {
        return getSprite(MissingTextureAtlasSprite.getLocation());
    }
}
