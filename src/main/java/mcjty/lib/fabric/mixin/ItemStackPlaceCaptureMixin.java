/*
 * Wraps ItemStack.useOn on the server so block changes made during the use can be collected. It
 * opens a PlaceCapture for the level and stack, runs the original use, always closes the capture,
 * and then lets PlaceCapture.post produce the final result from what was captured.
 */
package mcjty.lib.fabric.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import mcjty.lib.fabric.event.level.PlaceCapture;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ItemStack.class)
public class ItemStackPlaceCaptureMixin {

    @WrapMethod(method = "useOn")
    private InteractionResult mcjtylib$capturePlacement(UseOnContext context, Operation<InteractionResult> original) {
        ItemStack self = (ItemStack) (Object) this;
        Level level = context.getLevel();
        // Placements are only captured on the server, and not for buckets
        if (level.isClientSide || self.getItem() instanceof BucketItem) {
            return original.call(context);
        }
        // While the original runs, LevelPlaceCaptureMixin finds this capture through
        // PlaceCapture.active and records each successful setBlock into it.
        PlaceCapture.Capture capture = PlaceCapture.begin(level, self);
        InteractionResult result;
        try {
            result = original.call(context);
        } finally {
            PlaceCapture.end(capture);
        }
        return PlaceCapture.post(capture, context, self, result);
    }
}
