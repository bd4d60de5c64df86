/*
 * Gives each Mob a spawn-cancelled flag through SpawnCancellable. It starts false until set, and
 * WorldGenRegion.addFreshEntity rejects any entity whose flag is true.
 */
package mcjty.lib.fabric.mixin.spawn;

import mcjty.lib.fabric.event.entity.living.SpawnCancellable;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(Mob.class)
public abstract class MobSpawnCancelMixin implements SpawnCancellable {

    @Unique
    private boolean mcjtylib$spawnCancelled;

    @Override
    public boolean mcjtylib$isSpawnCancelled() {
        return mcjtylib$spawnCancelled;
    }

    @Override
    public void mcjtylib$setSpawnCancelled(boolean cancel) {
        this.mcjtylib$spawnCancelled = cancel;
    }
}
