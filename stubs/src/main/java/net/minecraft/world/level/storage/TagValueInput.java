// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final DynamicOps<Tag> ops;
    private final CompoundTag tag;

    private TagValueInput(ProblemReporter reporter, DynamicOps<Tag> ops, CompoundTag tag) {
        this.reporter = reporter;
        this.ops = ops;
        this.tag = tag;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider provider, CompoundTag tag) {
        return new TagValueInput(reporter, provider.createSerializationContext(NbtOps.INSTANCE), tag);
    }

    @Override
    public int getIntOr(String key, int defaultValue) {
        return tag.getIntOr(key, defaultValue);
    }

    // Decodes the codec's fields from this compound.
    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        DataResult<T> result = codec.codec().parse(ops, tag);
        result.error().ifPresent(reporter::report);
        return result.result();
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return new TagValueInput(reporter, ops, tag.getCompoundOrEmpty(key));
    }

    @Override
    public Iterable<ValueInput> childrenListOrEmpty(String key) {
        return tag.getListOrEmpty(key).stream().filter(CompoundTag.class::isInstance)
                .map(t -> (ValueInput) new TagValueInput(reporter, ops, (CompoundTag) t)).toList();
    }
}
