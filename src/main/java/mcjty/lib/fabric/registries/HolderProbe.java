package mcjty.lib.fabric.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Builds bound {@link DeferredHolder}s over entries that already exist in a
 * registry.
 */
public final class HolderProbe {

    private HolderProbe() {}

    /**
     * Builds a {@link DeferredHolder} over a value that is already registered
     * under {@code id}, bound immediately to the value and its
     * {@link net.minecraft.core.Holder.Reference}.
     */
    public static <R> DeferredHolder<R, R> over(Registry<R> registry, Identifier id) {
        DeferredHolder<R, R> holder = new DeferredHolder<>(registry.key(), id);
        // Binds immediately, so get() and the tag methods work at once. getOrThrow throws when the
        // id has no entry in the registry.
        holder.bind(registry.getValue(id), registry.getOrThrow(ResourceKey.create(registry.key(), id)));
        return holder;
    }
}
