/*
 * Replaces, inside MultiPlayerGameMode.performUseItemOn, the sneaking value the method reads from
 * the local player, so the rest of that method sees "not sneaking" when both hands hold stacks
 * that bypass sneak.
 */
package mcjty.lib.fabric.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import mcjty.lib.fabric.items.IItemExtension;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Client half of the sneak-bypass: while sneaking, the clicked block is still used when both held stacks
 * bypass sneak.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class SneakBypassUseClientMixin {

    @ModifyExpressionValue(
            method = "performUseItemOn",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/player/LocalPlayer;isSecondaryUseActive()Z")
    )
    private boolean mcjtylib$sneakBypassUse(boolean sneaking, LocalPlayer player,
                                            InteractionHand hand, BlockHitResult hit) {
        // Short-circuits to false when not sneaking, so no stack is consulted then; with main hand
        // bypassing and offhand not, this gives true && (false || true), so sneaking still counts.
        return sneaking && (!IItemExtension.stackBypassesSneak(player.getMainHandItem(), player.level(),
                hit.getBlockPos(), player)
                || !IItemExtension.stackBypassesSneak(player.getOffhandItem(), player.level(),
                hit.getBlockPos(), player));
    }
}
