package mcjty.lib.fabric.mixin.spawn;

import mcjty.lib.fabric.event.entity.living.SpawnCancellable;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses to add an entity to a {@link WorldGenRegion} when its spawn has been marked as cancelled.
 */
@Mixin(WorldGenRegion.class)
public abstract class WorldGenRegionSpawnBlockMixin {

    /**
     * Runs at HEAD, so a cancelled entity is refused before any of the normal add logic runs.
     */
    @Inject(method = "addFreshEntity", at = @At("HEAD"), cancellable = true)
    private void mcjtylib$blockCancelledSpawn(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Only entities that carry the flag and have it set are refused; every other entity is
        // added as usual.
        if (entity instanceof SpawnCancellable mob && mob.mcjtylib$isSpawnCancelled()) {
            // Returning false reports the entity as not added to the region.
            cir.setReturnValue(false);
        }
    }
}
