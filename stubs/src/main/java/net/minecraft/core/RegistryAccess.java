// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    // The built-in registries, found through BuiltInRegistries.REGISTRY.
    RegistryAccess BUILTIN = new RegistryAccess() {
        public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
            return BuiltInRegistries.REGISTRY.getOptional(key.identifier()).map(r -> (Registry<T>) r);
        }
    };
}
