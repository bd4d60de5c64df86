// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderOwner<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Holder.Reference<T> register(ResourceKey<T> key, T value);

    Optional<Holder.Reference<T>> get(Identifier id);

    T getValue(Identifier id);

    Identifier getKey(T value);

    int getId(T value);

    T byId(int id);

    Holder.Reference<T> wrapAsHolder(T value);

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) { return register(registry, ResourceKey.create(registry.key(), id), value); }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) { return registry.register(ResourceKey.create(registry.key(), id), value); }

    default Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }

    default Optional<T> getOptional(Identifier id) { return get(id).map(Holder::value); }

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) { return get(key).orElseThrow(() -> new IllegalStateException("Missing key: " + key)); }

    default Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> getOptional(id).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown key: " + id)), this::getKey);
    }

    default Codec<Holder<T>> holderByNameCodec() { return byNameCodec().xmap(this::wrapAsHolder, Holder::value); }

    default DataResult<Holder.Reference<T>> safeCastToReference(Holder<T> holder) {
        return holder instanceof Holder.Reference<T> ref ? DataResult.success(ref) : DataResult.error(() -> "Not a reference: " + holder);
    }
}
