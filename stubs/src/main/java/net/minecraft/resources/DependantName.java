// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.resources;

public interface DependantName<T, V> {
    V get(ResourceKey<T> key);

    static <T, V> DependantName<T, V> fixed(V value) { return key -> value; }
}
