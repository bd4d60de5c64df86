// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(t -> copy.add(t.copy()));
        return copy;
    }

    /**
     * An index out of range throws here, while Minecraft gives an empty compound.
     */
    public CompoundTag getCompoundOrEmpty(int index) { return get(index) instanceof CompoundTag c ? c : new CompoundTag(); }
}
