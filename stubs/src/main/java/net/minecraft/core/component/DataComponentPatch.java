// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

// Each type maps to its set value, or to empty when the patch removes it (saved as "!id").
public record DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.map.entrySet()) {
                Codec<Object> codec = (Codec<Object>) e.getKey().codec();
                if (codec == null) {
                    continue;
                }
                DataResult<T> r = e.getValue().isEmpty() ? DataResult.success(ops.createMap(Map.of())) : codec.encodeStart(ops, e.getValue().get());
                if (r.isError()) {
                    return r;
                }
                out.put((e.getValue().isEmpty() ? "!" : "") + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()), r.getOrThrow());
            }
            return ops.mergeToMap(prefix, out);
        }

        public <T> DataResult<DataComponentPatch> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Builder builder = builder();
                for (Map.Entry<String, T> e : map.entrySet()) {
                    boolean removed = e.getKey().startsWith("!");
                    Identifier id = Identifier.tryParse(e.getKey().substring(removed ? 1 : 0));
                    DataComponentType<Object> type = (DataComponentType<Object>) (id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id));
                    DataResult<?> r = type == null || type.codec() == null ? DataResult.error(() -> "Unknown data component: " + e.getKey())
                            : removed ? DataResult.success(builder.remove(type)) : type.codec().parse(ops, e.getValue()).map(v -> builder.set(type, v));
                    if (r.isError()) {
                        return (DataResult<DataComponentPatch>) r;
                    }
                }
                return DataResult.success(builder.build());
            });
        }
    };
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of((buf, patch) -> {
        // One count and a presence flag per entry are written, while the game sends separate
        // counts of set and removed types with the set entries first, so the two wire formats do
        // not match.
        buf.writeVarInt(patch.map.size());
        patch.map.forEach((type, value) -> {
            buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> ((StreamCodec<RegistryFriendlyByteBuf, Object>) type.streamCodec()).encode(buf, v));
        });
    }, buf -> {
        Builder builder = builder();
        for (int n = buf.readVarInt(); n > 0; n--) {
            DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt());
            if (buf.readBoolean()) {
                builder.set(type, type.streamCodec().decode(buf));
            } else {
                builder.remove(type);
            }
        }
        return builder.build();
    });

    public static Builder builder() { return new Builder(); }

    // The patch's value if it sets or removes the type, else the base map's.
    public <T> T get(DataComponentMap base, DataComponentType<? extends T> type) { return map.containsKey(type) ? (T) map.get(type).orElse(null) : base.get(type); }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return map.entrySet(); }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() { return map.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(map)); }
    }
}
