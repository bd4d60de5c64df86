// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core;

public interface TypedInstance<T> {
    Holder<T> typeHolder();

    default boolean is(Holder<T> holder) { return typeHolder() == holder; }
}
