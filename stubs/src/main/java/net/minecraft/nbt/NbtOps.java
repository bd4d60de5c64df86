// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    // An empty compound stands for "no value yet" (the prefix codecs merge into).
    public Tag empty() { return new CompoundTag(); }

    public Tag createNumeric(Number n) { return new NumericTag(n); }

    public DataResult<Number> getNumberValue(Tag in) { return in instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + in); }

    public Tag createString(String value) { return new StringTag(value); }

    public DataResult<String> getStringValue(Tag in) { return in instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + in); }

    public Tag createMap(Map<String, Tag> map) {
        CompoundTag tag = new CompoundTag();
        tag.putAll(map);
        return tag;
    }

    /**
     * Hands back the compound itself, where DataFixerUpper's getMap yields a MapLike view; getList
     * below likewise returns the ListTag rather than a consumer.
     */
    public DataResult<CompoundTag> getMap(Tag in) { return in instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound: " + in); }

    public Tag createList(List<Tag> list) {
        ListTag tag = new ListTag();
        tag.addAll(list);
        return tag;
    }

    public DataResult<ListTag> getList(Tag in) { return in instanceof ListTag l ? DataResult.success(l) : DataResult.error(() -> "Not a list: " + in); }
}
