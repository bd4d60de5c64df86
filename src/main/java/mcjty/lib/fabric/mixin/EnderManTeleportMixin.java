/*
 * Intercepts the enderman's randomTeleport call inside teleport(x, y, z) and posts an
 * EntityTeleportEvent.EnderEntity to the event bus first. Depending on the listeners, it then
 * either aborts the teleport or forwards their possibly replaced target to the original call.
 */
package mcjty.lib.fabric.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import mcjty.lib.fabric.NeoForge;
import mcjty.lib.fabric.event.entity.EntityTeleportEvent;

import net.minecraft.world.entity.monster.EnderMan;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Posts EntityTeleportEvent.EnderEntity so listeners can cancel or replace the target position
 * of an enderman teleporting.
 */
@Mixin(EnderMan.class)
public abstract class EnderManTeleportMixin {

    // Vanilla calls randomTeleport() from teleport(x, y, z)
    @WrapOperation(
        method = "teleport(DDD)Z",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/world/entity/monster/EnderMan;randomTeleport(DDDZ)Z"))
    private boolean mcjtylib$postEnderTeleport(EnderMan self, double x, double y, double z,
                                               boolean teleportEffects, Operation<Boolean> original) {
        EntityTeleportEvent.EnderEntity event = NeoForge.EVENT_BUS.post(
            new EntityTeleportEvent.EnderEntity(self, x, y, z));
        // A cancelled event makes teleport(x, y, z) report failure without ever calling
        // randomTeleport, so the enderman stays where it is.
        if (event.isCanceled()) {
            return false;
        }
        // The target is read back from the event after posting, so a listener's replacement
        // coordinates are used; the teleportEffects flag passes through unchanged.
        return original.call(self, event.getTargetX(), event.getTargetY(), event.getTargetZ(), teleportEffects);
    }
}
