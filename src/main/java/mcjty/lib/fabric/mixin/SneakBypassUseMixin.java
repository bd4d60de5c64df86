/*
 * Adjusts the sneaking check in server-side useItemOn so that held items implementing
 * IItemExtension can make it ignore sneaking.
 */
package mcjty.lib.fabric.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import mcjty.lib.fabric.items.IItemExtension;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ServerPlayerGameMode.class)
public abstract class SneakBypassUseMixin {

    @ModifyExpressionValue(method = "useItemOn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;isSecondaryUseActive()Z"))
    private boolean mcjtylib$sneakBypassUse(boolean original, ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        // Sneaking stays active only if at least one hand fails the bypass check, and
        // stackBypassesSneak counts an empty hand as bypassing. Example: sneaking with a bypassing
        // item in the main hand and an empty offhand gives true && (false || false) = false, so
        // useItemOn proceeds as if the player were not sneaking.
        return original && (!IItemExtension.stackBypassesSneak(player.getMainHandItem(), level, hit.getBlockPos(), player) || !IItemExtension.stackBypassesSneak(player.getOffhandItem(), level, hit.getBlockPos(), player));
    }
}
