/*
 * Wraps the call to shouldConnectTo inside redstone wire's getConnectingSide. For a neighbour
 * state whose block implements IRedstoneConnectable, the answer comes from
 * RedstoneTools.canConnectRedstone; any other block gets the original check unchanged.
 */
package mcjty.lib.fabric.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import mcjty.lib.fabric.block.IRedstoneConnectable;
import mcjty.lib.fabric.block.RedstoneTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Redstone dust asks {@link RedstoneTools#canConnectRedstone} whether it connects to a neighbour, so an
 * {@link IRedstoneConnectable} block decides for itself.
 */
@Mixin(RedStoneWireBlock.class)
public abstract class RedStoneWireBlockMixin {

    /**
     * The wrapped call's own arguments come first, then the Operation, then getConnectingSide's
     * arguments level, pos and direction, which MixinExtras passes through; the parameters must
     * keep this order.
     */
    @WrapOperation(
        method = "getConnectingSide(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;Z)Lnet/minecraft/world/level/block/state/properties/RedstoneSide;",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/world/level/block/RedStoneWireBlock;shouldConnectTo(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/Direction;)Z"))
    private boolean mcjtylib$connectToModBlocks(BlockState state, Direction side, Operation<Boolean> original,
                                                BlockGetter level, BlockPos pos, Direction direction) {
        if (state.getBlock() instanceof IRedstoneConnectable) {
            // pos is the wire's own position, so pos.relative(direction) is the neighbour whose
            // state is being tested, and side is the direction argument of the original call.
            return RedstoneTools.canConnectRedstone(state, level, pos.relative(direction), side);
        }
        return original.call(state, side);
    }
}
