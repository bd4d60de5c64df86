package mcjty.lib.fabric.mixin;

import mcjty.lib.fabric.registries.RegistrationContext;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks built from plain {@code Properties.of()} without an explicit id need the registry key
 * of the block (the {@code id} field) when their description id or drops are resolved. Supply
 * the id from the {@link RegistrationContext} for the duration of those calls.
 */
@Mixin(BlockBehaviour.Properties.class)
public abstract class BlockPropertiesMixin {

    @Shadow
    @Nullable
    private ResourceKey<Block> id;

    /**
     * Marks that id was filled in here, so only our own value is cleared at RETURN and an
     * explicitly set id is kept.
     */
    @Unique
    private boolean mcjtylib$suppliedId;

    @Inject(method = {"effectiveDrops", "effectiveDescriptionId"}, at = @At("HEAD"))
    private void mcjtylib$supplyRegistryKey(CallbackInfoReturnable<?> cir) {
        // Only a missing id is filled. When currentKey gives null the flag stays false and nothing
        // is undone later.
        if (id == null) {
            id = RegistrationContext.currentKey(Registries.BLOCK);
            mcjtylib$suppliedId = id != null;
        }
    }

    @Inject(method = {"effectiveDrops", "effectiveDescriptionId"}, at = @At("RETURN"))
    private void mcjtylib$takeRegistryKeyBack(CallbackInfoReturnable<?> cir) {
        if (mcjtylib$suppliedId) {
            // Reset so this Properties object does not keep the key of the block whose
            // registration is in progress.
            id = null;
            mcjtylib$suppliedId = false;
        }
    }
}
