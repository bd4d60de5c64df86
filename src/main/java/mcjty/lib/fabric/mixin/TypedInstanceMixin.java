package mcjty.lib.fabric.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import mcjty.lib.fabric.registries.DeferredHolder;

import net.minecraft.core.Holder;
import net.minecraft.core.TypedInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * {@code is(Holder)} of an item stack or block state compares by identity with its own holder, which a
 * {@link DeferredHolder} never is. Compare a deferred holder by its value instead.
 */
@Mixin(TypedInstance.class)
public interface TypedInstanceMixin<T> {

    @Shadow
    Holder<T> typeHolder();

    @WrapMethod(method = "is(Lnet/minecraft/core/Holder;)Z")
    private boolean mcjtylib$isDeferredHolder(Holder<T> holder, Operation<Boolean> original) {
        if (holder instanceof DeferredHolder<?, ?> deferred) {
            return deferred.isBound() && typeHolder().value() == deferred.value();
        }
        return original.call(holder);
    }
}
