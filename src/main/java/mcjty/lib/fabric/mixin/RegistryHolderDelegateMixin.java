package mcjty.lib.fabric.mixin;

import mcjty.lib.fabric.registries.DeferredHolder;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Vanilla's {@code Registry#safeCastToReference} only accepts reference holders. Unwrap a
 * {@link DeferredHolder} to its delegate first so deferred holders behave like the holders
 * they represent.
 */
@Mixin(Registry.class)
public interface RegistryHolderDelegateMixin<T> {

    @ModifyVariable(
        method = "safeCastToReference(Lnet/minecraft/core/Holder;)Lcom/mojang/serialization/DataResult;",
        at = @At("HEAD"),
        argsOnly = true)
    private Holder<T> mcjtylib$unwrapDeferredHolder(Holder<T> holder) {
        // Replaces the argument at HEAD, so vanilla's reference check sees the delegate. The
        // unchecked cast assumes the delegate holds the same type T.
        return holder instanceof DeferredHolder<?, ?> deferredHolder
            ? (Holder<T>) deferredHolder.getDelegate()
            : holder;
    }
}
