/*
 * Wraps Level.setBlock so that, while a PlaceCapture is active for this level, each successful
 * block change is recorded with its position, the state it replaced and the update flags.
 */
package mcjty.lib.fabric.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import mcjty.lib.fabric.event.level.PlaceCapture;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Level.class)
public class LevelPlaceCaptureMixin {

    @WrapMethod(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z")
    private boolean mcjtylib$capturePlacedBlock(BlockPos pos, BlockState state, int flags, int recursionLeft,
                                                Operation<Boolean> original) {
        Level self = (Level) (Object) this;
        PlaceCapture.Capture capture = PlaceCapture.active(self);
        // Without an active capture this is a plain passthrough, with no extra block state read.
        if (capture == null) {
            return original.call(pos, state, flags, recursionLeft);
        }
        // The old state has to be read before the original call replaces it, or the capture would
        // record the new state.
        BlockState old = self.getBlockState(pos);
        boolean changed = original.call(pos, state, flags, recursionLeft);
        // A false result means the block was not changed, so nothing is recorded.
        if (changed) {
            capture.record(pos, old, flags);
        }
        return changed;
    }
}
