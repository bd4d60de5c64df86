// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
