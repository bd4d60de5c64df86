// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.entity.monster;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Shulker extends Mob {
    public Shulker(Level level) {
        super(level);
    }

    // Tries one random air spot within 8 blocks that touches a block.
    public boolean teleportSomewhere() {
        // Minecraft makes up to five such tries and also checks height, world border and
        // collisions, while this makes a single try.
        ThreadLocalRandom r = ThreadLocalRandom.current();
        BlockPos candidate = blockPosition().offset(r.nextInt(-8, 9), r.nextInt(-8, 9), r.nextInt(-8, 9));
        if (!level().getBlockState(candidate).isAir() || findAttachableSurface(candidate) == null) {
            return false;
        }
        setPos(candidate.getX() + 0.5, candidate.getY(), candidate.getZ() + 0.5);
        return true;
    }

    protected Direction findAttachableSurface(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            if (!level().getBlockState(pos.relative(dir)).isAir()) {
                return dir;
            }
        }
        return null;
    }
}
