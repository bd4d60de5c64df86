// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public record DataComponentMap(Map<DataComponentType<?>, Object> map) {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());

    public static Builder builder() { return new Builder(); }

    public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }

    public Set<DataComponentType<?>> keySet() { return map.keySet(); }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value == null) {
                map.remove(type);
            } else {
                map.put(type, value);
            }
            return this;
        }

        public DataComponentMap build() { return new DataComponentMap(Map.copyOf(map)); }
    }
}
