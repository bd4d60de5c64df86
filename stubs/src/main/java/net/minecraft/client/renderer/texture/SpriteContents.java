// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.Transparency;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;

// Pixels come from assets/<ns>/textures/<path>.png on the classpath; without that file the sprite is opaque.
public class SpriteContents {
    private final Identifier name;
    private final int width;
    private final int height;
    private final int[] argb;

    public SpriteContents(Identifier name, int width, int height, int[] argb) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.argb = argb;
    }

    static SpriteContents load(Identifier name) {
        try (InputStream in = SpriteContents.class.getResourceAsStream(
                "/assets/" + name.getNamespace() + "/textures/" + name.getPath() + ".png")) {
            BufferedImage image = in == null ? null : ImageIO.read(in);
            if (image != null) {
                int w = image.getWidth(), h = image.getHeight();
                return new SpriteContents(name, w, h, image.getRGB(0, 0, w, h, null, 0, w));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read texture " + name, e);
        }
        return new SpriteContents(name, 16, 16, null);
    }

    public Identifier name() {
        return name;
    }

    public Transparency computeTransparency(float minU, float minV, float maxU, float maxV) {
        if (argb == null) {
            return Transparency.NONE;
        }
        int x0 = Math.min((int) (minU * width), width - 1), x1 = Math.max(x0 + 1, Math.min(width, (int) Math.ceil(maxU * width)));
        int y0 = Math.min((int) (minV * height), height - 1), y1 = Math.max(y0 + 1, Math.min(height, (int) Math.ceil(maxV * height)));
        boolean cutout = false;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int alpha = argb[y * width + x] >>> 24;
                if (alpha == 0) {
                    cutout = true;
                } else if (alpha < 255) {
                    return Transparency.TRANSLUCENT;
                }
            }
        }
        return cutout ? Transparency.TRANSPARENT : Transparency.NONE;
    }
}
