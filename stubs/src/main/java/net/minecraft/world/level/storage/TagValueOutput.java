// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final DynamicOps<Tag> ops;
    private final CompoundTag tag;

    private TagValueOutput(ProblemReporter reporter, DynamicOps<Tag> ops, CompoundTag tag) {
        this.reporter = reporter;
        this.ops = ops;
        this.tag = tag;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider provider) {
        return new TagValueOutput(reporter, provider.createSerializationContext(NbtOps.INSTANCE), new CompoundTag());
    }

    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    // The codec's fields join this compound.
    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        DataResult<Tag> result = codec.codec().encodeStart(ops, value);
        result.error().ifPresent(reporter::report);
        result.result().ifPresent(t -> tag.putAll((CompoundTag) t));
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(reporter, ops, child);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return () -> {
            CompoundTag child = new CompoundTag();
            list.add(child);
            return new TagValueOutput(reporter, ops, child);
        };
    }
}
