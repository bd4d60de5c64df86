/*
 * Lets an Item.Properties that has no id resolve itemIdOrThrow by borrowing the key that
 * RegistrationContext reports for the item registry, then removing it again on return so the
 * properties object is left as it was. It also implements McJtyItemProperties by reporting whether
 * the description id is still the shared static default.
 */
package mcjty.lib.fabric.mixin;

import mcjty.lib.fabric.registries.McJtyItemProperties;
import mcjty.lib.fabric.registries.RegistrationContext;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.DependantName;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Items built without an explicit id need the registry key of the item when
 * {@code itemIdOrThrow} is called. Supply the id from the {@link RegistrationContext}
 * while {@code itemIdOrThrow} is being called.
 */
@Mixin(Item.Properties.class)
public abstract class ItemPropertiesMixin implements McJtyItemProperties {

    @Shadow
    @Nullable
    private ResourceKey<Item> id;

    @Shadow
    private DependantName<Item, String> descriptionId;

    @Shadow
    @Final
    private static DependantName<Item, String> ITEM_DESCRIPTION_ID;

    /**
     * Records whether the id was filled in by this mixin, so the RETURN handler clears only a
     * borrowed id and never one that was set explicitly.
     */
    @Unique
    private boolean mcjtylib$suppliedId;

    @Inject(method = "itemIdOrThrow", at = @At("HEAD"))
    private void mcjtylib$supplyRegistryKey(CallbackInfoReturnable<ResourceKey<Item>> cir) {
        if (id == null) {
            id = RegistrationContext.currentKey(Registries.ITEM);
            // When the context has no current key, id stays null and the flag is false, so
            // itemIdOrThrow runs on an unchanged object.
            mcjtylib$suppliedId = id != null;
        }
    }

    @Inject(method = "itemIdOrThrow", at = @At("RETURN"))
    private void mcjtylib$takeRegistryKeyBack(CallbackInfoReturnable<ResourceKey<Item>> cir) {
        // Resetting both fields means the next call borrows afresh, so a later call made during
        // another registration picks up that registration's key instead of a stale one.
        if (mcjtylib$suppliedId) {
            id = null;
            mcjtylib$suppliedId = false;
        }
    }

    @Override
    @Unique
    public boolean mcjtylib$hasDefaultDescription() {
        // Identity comparison: true only while descriptionId is the very same object as the static
        // ITEM_DESCRIPTION_ID.
        return descriptionId == ITEM_DESCRIPTION_ID;
    }
}
