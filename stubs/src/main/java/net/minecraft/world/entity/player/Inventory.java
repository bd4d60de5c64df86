// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    /**
     * Minecraft keeps armor at 36-39 and the offhand at 40.
     */
    private final ItemStack[] items = new ItemStack[37];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    // Slots 0-35 main, 36 offhand.
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    // The hotbar selection stays on the first slot.
    public int getSelectedSlot() {
        return 0;
    }
}
