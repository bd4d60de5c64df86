// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    /**
     * The fluid is dropped; Minecraft keeps it.
     */
    public BucketItem(Fluid content, Properties properties) {
        super(properties);
    }
}
