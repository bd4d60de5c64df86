// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(SpriteContents contents, float u0, float u1, float v0, float v1) {
        this.contents = contents;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public SpriteContents contents() {
        return contents;
    }

    // u and v from 0 to 1 across the sprite, mapped into its bounds on the atlas
    public float getU(float u) {
        return u0 + (u1 - u0) * u;
    }

    public float getV(float v) {
        return v0 + (v1 - v0) * v;
    }

    public float getV1() {
        return v1;
    }
}
