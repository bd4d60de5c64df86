// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
