package mcjty.lib.varia;

import com.mojang.serialization.MapCodec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Carries a whole {@link CompoundTag} through a {@link ValueOutput} / {@link ValueInput}, entry for
 * entry, so code written against CompoundTags keeps its saved layout.
 */
public final class ValueIOs {

    // The tag's entries are the fields of the map, unchanged.
    private static final MapCodec<CompoundTag> ALL = MapCodec.assumeMapUnsafe(CompoundTag.CODEC);

    private ValueIOs() {
    }

    public static void writeAll(ValueOutput output, CompoundTag tag) {
        output.store(ALL, tag);
    }

    public static CompoundTag readAll(ValueInput input) {
        return input.read(ALL).orElseGet(CompoundTag::new);
    }
}
