// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
}
