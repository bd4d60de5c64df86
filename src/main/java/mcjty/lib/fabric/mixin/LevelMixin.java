package mcjty.lib.fabric.mixin;

import mcjty.lib.fabric.block.IBlockDestroyHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When a player destroys a block that is an {@link IBlockDestroyHandler}, the block decides whether it
 * goes: a handler answering false keeps it (a facade, for instance, gives way to what it covered).
 */
@Mixin(Level.class)
public abstract class LevelMixin {

    @Inject(method = "destroyBlock(Lnet/minecraft/core/BlockPos;ZLnet/minecraft/world/entity/Entity;I)Z",
            at = @At("HEAD"), cancellable = true)
    private void mcjtylib$onDestroyedByPlayer(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft,
                                              CallbackInfoReturnable<Boolean> cir) {
        Level self = (Level) (Object) this;
        BlockState state = self.getBlockState(pos);
        if (entity instanceof Player player && state.getBlock() instanceof IBlockDestroyHandler handler
                && !handler.onDestroyedByPlayer(state, self, pos, player, dropBlock, self.getFluidState(pos))) {
            cir.setReturnValue(false);
        }
    }
}
