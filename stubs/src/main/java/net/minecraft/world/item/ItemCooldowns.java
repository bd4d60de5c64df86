// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

// Cooldowns per item, counted in ticks.
public class ItemCooldowns {
    private final Map<Item, Integer> ends = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        return ends.getOrDefault(stack.getItem(), 0) > tickCount;
    }

    public void addCooldown(ItemStack stack, int ticks) {
        ends.put(stack.getItem(), tickCount + ticks);
    }

    public void tick() {
        tickCount++;
        ends.values().removeIf(end -> end <= tickCount);
    }
}
