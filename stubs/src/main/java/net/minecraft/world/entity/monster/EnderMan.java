// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EnderMan extends Mob {
    public EnderMan(Level level) {
        super(level);
    }

    /**
     * Always succeeds here; Minecraft's enderman teleport can fail.
     */
    public boolean teleport(double x, double y, double z) {
        return randomTeleport(x, y, z, true);
    }
}
