// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.nbt;

import java.util.Arrays;

public record IntArrayTag(int[] value) implements Tag {
    public Tag copy() { return new IntArrayTag(value.clone()); }

    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(value, t.value); }

    public int hashCode() { return Arrays.hashCode(value); }

    /**
     * Prints as a plain list such as [1, 2, 3], not Minecraft's SNBT form [I;1,2,3].
     */
    public String toString() { return Arrays.toString(value); }
}
