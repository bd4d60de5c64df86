// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.nbt;

// Any NBT number; the boxed type (Byte, Integer, ...) is the tag's type.
public record NumericTag(Number box) implements Tag {
}
