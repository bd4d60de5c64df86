// Stand-in for Minecraft: only what mcjty.lib calls.
package com.mojang.blaze3d.platform;

public enum Transparency {
    NONE, TRANSPARENT, TRANSLUCENT
}
