// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class MissingTextureAtlasSprite {
    private static final Identifier LOCATION = Identifier.fromNamespaceAndPath("minecraft", "missingno");

    public static Identifier getLocation() {
        return LOCATION;
    }
}
