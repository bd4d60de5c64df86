// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.model.geom.builders;

public record UVPair(float u, float v) {
    public static long pack(float u, float v) {
        return (long) Float.floatToRawIntBits(u) << 32 | Float.floatToRawIntBits(v) & 0xFFFFFFFFL;
    }

    public static float unpackV(long packed) {
        return Float.intBitsToFloat((int) packed);
    }
}
