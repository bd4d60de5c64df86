/*
 * Posts a LivingFallEvent before each causeFallDamage call on a living entity. A listener can
 * cancel it, which returns false without running the vanilla fall handling, or change the distance
 * and damage multiplier that are passed on.
 */
package mcjty.lib.fabric.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import mcjty.lib.fabric.NeoForge;
import mcjty.lib.fabric.event.entity.living.LivingFallEvent;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * NeoForge: LivingFallEvent allows cancelling or modifying fall damage.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityFallMixin {

    @WrapMethod(method = "causeFallDamage(DFLnet/minecraft/world/damagesource/DamageSource;)Z")
    private boolean mcjtylib$postLivingFall(double fallDistance, float damageMultiplier, DamageSource source,
                                            Operation<Boolean> original) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(
            new LivingFallEvent((LivingEntity) (Object) this, fallDistance, damageMultiplier));
        if (event.isCanceled()) {
            return false;
        }
        // The distance and multiplier are read back from the event after posting; the damage
        // source is not part of the event and passes through unchanged.
        return original.call(event.getDistance(), event.getDamageMultiplier(), source);
    }
}
