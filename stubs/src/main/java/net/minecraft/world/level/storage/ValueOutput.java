// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.MapCodec;

public interface ValueOutput {
    void putInt(String key, int value);

    <T> void store(MapCodec<T> codec, T value);

    ValueOutput child(String key);

    ValueOutputList childrenList(String key);

    interface ValueOutputList {
        ValueOutput addChild();
    }
}
