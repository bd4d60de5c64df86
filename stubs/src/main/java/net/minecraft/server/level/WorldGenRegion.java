// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class WorldGenRegion {
    private final List<Entity> entities = new ArrayList<>();

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }
}
