// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core;

public interface HolderOwner<T> {
    default boolean canSerializeIn(HolderOwner<T> owner) { return owner == this; }
}
