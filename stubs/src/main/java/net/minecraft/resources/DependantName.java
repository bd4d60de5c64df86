// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.resources;

public interface DependantName<T, V> {
    V get(ResourceKey<T> key);
}
