package mcjty.lib.fabric.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import mcjty.lib.fabric.NeoForge;
import mcjty.lib.fabric.event.entity.EntityTeleportEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.monster.Shulker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Posts EntityTeleportEvent.EnderEntity for the chosen shulker teleport position; listeners can
 * cancel the teleport or replace its target.
 */
@Mixin(Shulker.class)
public abstract class ShulkerTeleportMixin {

    // Smuggles the event from the findAttachableSurface() check (which decides whether to
    // teleport at all) over to the setPos() in the same method, where the new position is applied
    @Unique
    private EntityTeleportEvent.EnderEntity mcjtylib$teleportEvent;

    @WrapOperation(
        method = "teleportSomewhere",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/world/entity/monster/Shulker;findAttachableSurface(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/core/Direction;"))
    private Direction mcjtylib$postShulkerTeleport(Shulker self, BlockPos candidate, Operation<Direction> original) {
        // Cleared for every candidate so a rejected one never leaves an older event for setPos.
        mcjtylib$teleportEvent = null;
        Direction direction = original.call(self, candidate);
        if (direction == null) {
            // vanilla doesn't try to teleport here anyway
            return null;
        }
        // Candidate block coordinates are passed as doubles, and listeners may move the target.
        EntityTeleportEvent.EnderEntity event = NeoForge.EVENT_BUS.post(
            new EntityTeleportEvent.EnderEntity(self, candidate.getX(), candidate.getY(), candidate.getZ()));
        if (event.isCanceled()) {
            // Null makes vanilla treat this candidate as unattachable, so no teleport happens
            // here.
            return null;
        }
        mcjtylib$teleportEvent = event;
        return direction;
    }

    @ModifyArgs(
        method = "teleportSomewhere",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/monster/Shulker;setPos(DDD)V"))
    private void mcjtylib$shulkerTarget(Args args) {
        EntityTeleportEvent.EnderEntity event = mcjtylib$teleportEvent;
        // Without an event, setPos keeps vanilla's arguments.
        if (event == null) {
            return;
        }
        // Snapped to the containing block and centred. For example, 10.7, 64.2, -3.4 gives block
        // 10, 64, -4 and setPos(10.5, 64.0, -3.5).
        BlockPos target = BlockPos.containing(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        args.set(0, target.getX() + 0.5D);
        args.set(1, (double) target.getY());
        args.set(2, target.getZ() + 0.5D);
    }
}
