// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class CompoundTag extends HashMap<String, Tag> implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public <T> DataResult<T> encode(CompoundTag tag, DynamicOps<T> ops, T prefix) {
            // Only NbtOps is accepted, and parse needs an existing CompoundTag, where the game's
            // codec converts through NbtOps and so also works with other ops such as JSON.
            return ops instanceof NbtOps ? ops.mergeToMap(prefix, (Map<String, T>) (Map<String, ?>) tag.copy()) : DataResult.error(() -> "CompoundTag needs NbtOps");
        }

        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            return input instanceof CompoundTag tag ? DataResult.success(tag.copy()) : DataResult.error(() -> "Not a compound: " + input);
        }
    };

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    public void putByte(String key, byte value) { put(key, new NumericTag(value)); }

    public void putInt(String key, int value) { put(key, new NumericTag(value)); }

    public void putBoolean(String key, boolean value) { putByte(key, (byte) (value ? 1 : 0)); }

    public void putString(String key, String value) { put(key, new StringTag(value)); }

    public void putIntArray(String key, int[] value) { put(key, new IntArrayTag(value)); }

    private <T> Optional<T> typed(String key, Class<T> type) { return Optional.ofNullable(get(key)).filter(type::isInstance).map(type::cast); }

    public int getIntOr(String key, int defaultValue) { return typed(key, NumericTag.class).map(n -> n.box().intValue()).orElse(defaultValue); }

    public boolean getBooleanOr(String key, boolean defaultValue) { return typed(key, NumericTag.class).map(n -> n.box().intValue() != 0).orElse(defaultValue); }

    public String getStringOr(String key, String defaultValue) { return typed(key, StringTag.class).map(StringTag::value).orElse(defaultValue); }

    public CompoundTag getCompoundOrEmpty(String key) { return typed(key, CompoundTag.class).orElseGet(CompoundTag::new); }

    public ListTag getListOrEmpty(String key) { return typed(key, ListTag.class).orElseGet(ListTag::new); }
}
