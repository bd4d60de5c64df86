// Stand-in for DataFixerUpper: only what mcjty.lib calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * DataFixerUpper's MapCodec is an abstract class working over MapLike and RecordBuilder; this stub
 * is an interface over plain string-keyed maps that encoders fill in place.
 */
public interface MapCodec<A> {
    <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    <T> DataResult<?> encode(A input, DynamicOps<T> ops, Map<String, T> out);

    // The codec's encoded value is taken as the map itself.
    static <A> MapCodec<A> assumeMapUnsafe(Codec<A> codec) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) { return codec.parse(ops, ops.createMap(input)); }

            public <T> DataResult<?> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                return codec.encodeStart(ops, input).flatMap(t -> ops.getMap(t).map(m -> {
                    out.putAll(m);
                    return out;
                }));
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    default <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> input) { return self.decode(ops, input).map(to); }

            public <T> DataResult<?> encode(B input, DynamicOps<T> ops, Map<String, T> out) { return self.encode(from.apply(input), ops, out); }
        };
    }

    default Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                DataResult<?> r = self.encode(input, ops, out);
                return r.isError() ? DataResult.error(r.error()::get) : ops.mergeToMap(prefix, out);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return ops.getMap(input).flatMap(map -> self.decode(ops, map)); }
        };
    }
}
