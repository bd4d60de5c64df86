// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.nbt;

public interface Tag {
    default Tag copy() { return this; }
}
