// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Optional;

public class CompoundTag extends HashMap<String, Tag> implements Tag {
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    public boolean contains(String key) { return containsKey(key); }

    public void putByte(String key, byte value) { put(key, new NumericTag(value)); }

    public void putInt(String key, int value) { put(key, new NumericTag(value)); }

    public void putLong(String key, long value) { put(key, new NumericTag(value)); }

    public void putBoolean(String key, boolean value) { putByte(key, (byte) (value ? 1 : 0)); }

    public void putString(String key, String value) { put(key, new StringTag(value)); }

    public void putIntArray(String key, int[] value) { put(key, new IntArrayTag(value)); }

    private <T> Optional<T> typed(String key, Class<T> type) { return Optional.ofNullable(get(key)).filter(type::isInstance).map(type::cast); }

    public Optional<Integer> getInt(String key) { return typed(key, NumericTag.class).map(n -> n.box().intValue()); }

    public Optional<Long> getLong(String key) { return typed(key, NumericTag.class).map(n -> n.box().longValue()); }

    public Optional<Boolean> getBoolean(String key) { return getInt(key).map(i -> i != 0); }

    public Optional<String> getString(String key) { return typed(key, StringTag.class).map(StringTag::value); }

    public Optional<int[]> getIntArray(String key) { return typed(key, IntArrayTag.class).map(IntArrayTag::value); }

    public Optional<CompoundTag> getCompound(String key) { return typed(key, CompoundTag.class); }

    public Optional<ListTag> getList(String key) { return typed(key, ListTag.class); }

    public int getIntOr(String key, int defaultValue) { return getInt(key).orElse(defaultValue); }

    public long getLongOr(String key, long defaultValue) { return getLong(key).orElse(defaultValue); }

    public boolean getBooleanOr(String key, boolean defaultValue) { return getBoolean(key).orElse(defaultValue); }

    public String getStringOr(String key, String defaultValue) { return getString(key).orElse(defaultValue); }

    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }
}
