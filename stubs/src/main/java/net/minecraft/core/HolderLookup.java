// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

        default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Registry not found: " + key.identifier()));
        }

        /**
         * Returns the ops unwrapped; the game wraps them in RegistryOps.
         */
        default <V> DynamicOps<V> createSerializationContext(DynamicOps<V> ops) { return ops; }
    }
}
