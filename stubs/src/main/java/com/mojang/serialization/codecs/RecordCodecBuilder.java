// Stand-in for DataFixerUpper: only what mcjty.lib calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.codec;
    }

    // The record's codec: each field in turn, then the factory over the decoded values.
    private static <O> RecordCodecBuilder<O, O> build(Function<Object[], O> factory, RecordCodecBuilder<O, ?>... fields) {
        return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    // Decoding stops at the first failing field and returns only its error,
                    // whereas DataFixerUpper combines the errors of all failing fields.
                    DataResult<?> r = fields[i].codec.decode(ops, input);
                    if (r.isError()) {
                        return (DataResult<O>) r;
                    }
                    values[i] = r.getOrThrow();
                }
                return DataResult.success(factory.apply(values));
            }

            public <T> DataResult<?> encode(O input, DynamicOps<T> ops, Map<String, T> out) {
                for (RecordCodecBuilder<O, ?> field : fields) {
                    DataResult<?> r = ((RecordCodecBuilder<O, Object>) field).codec.encode(field.getter.apply(input), ops, out);
                    if (r.isError()) {
                        return r;
                    }
                }
                return DataResult.success(out);
            }
        });
    }

    /**
     * Only two to four fields can be grouped in this stub; DataFixerUpper's group accepts from one
     * up to sixteen.
     */
    public static final class Instance<O> {
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) { return new P3<>(a, b, c); }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<A, B, O> f) { return build(v -> f.apply((A) v[0], (B) v[1]), a, b); }
    }

    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function3<A, B, C, O> f) { return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2]), a, b, c); }
    }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function4<A, B, C, D, O> f) { return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]), a, b, c, d); }
    }
}
