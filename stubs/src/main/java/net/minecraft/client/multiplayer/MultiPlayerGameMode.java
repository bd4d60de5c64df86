// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

// Mixin target only: the stand-in client never uses a block.
public class MultiPlayerGameMode {
    public InteractionResult performUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        player.isSecondaryUseActive();
        return InteractionResult.PASS;
    }
}
