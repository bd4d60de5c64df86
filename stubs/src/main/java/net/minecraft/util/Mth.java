// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.util;

public final class Mth {
    public static float clamp(float value, float min, float max) { return Math.min(Math.max(value, min), max); }

    public static float sqrt(float value) { return (float) Math.sqrt(value); }
}
