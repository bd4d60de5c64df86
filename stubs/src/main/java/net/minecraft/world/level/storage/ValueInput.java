// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.MapCodec;

public interface ValueInput {
    int getIntOr(String key, int defaultValue);

    <T> Optional<T> read(MapCodec<T> codec);

    ValueInput childOrEmpty(String key);

    Iterable<ValueInput> childrenListOrEmpty(String key);
}
