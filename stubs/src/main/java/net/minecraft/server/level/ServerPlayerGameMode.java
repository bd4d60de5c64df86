// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    // Mixin target: a sneaking player skips the block's use (blocks here have none) and the item's use follows.
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        return player.isSecondaryUseActive() || !stack.isEmpty() ? stack.useOn(new UseOnContext(player, hand, hit)) : InteractionResult.PASS;
    }
}
