// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class WorldGenRegion {
    public boolean addFreshEntity(Entity entity) {
        return true;
    }
}
