// Stand-in for DataFixerUpper: only what mcjty.lib calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    Codec<Integer> INT = primitive(DynamicOps::createNumeric, (ops, t) -> ops.getNumberValue(t).map(Number::intValue));
    Codec<Boolean> BOOL = primitive(DynamicOps::createBoolean, DynamicOps::getBooleanValue);
    Codec<String> STRING = primitive(DynamicOps::createString, DynamicOps::getStringValue);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }

    /**
     * Encoding ignores prefix and returns the bare value in this stub, whereas DataFixerUpper's
     * primitive codecs merge the value into the prefix.
     */
    private static <A> Codec<A> primitive(BiFunction<DynamicOps<Object>, A, Object> encoder, BiFunction<DynamicOps<Object>, Object, DataResult<A>> decoder) {
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success((T) encoder.apply((DynamicOps<Object>) ops, input)); }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decoder.apply((DynamicOps<Object>) ops, input); }
        };
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        return new Codec<>() {
            private Codec<A> codec;

            private Codec<A> get() { return codec == null ? codec = supplier.get() : codec; }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return get().encode(input, ops, prefix); }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return get().parse(ops, input); }
        };
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, DataResult<B>> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) { return self.encode(from.apply(input), ops, prefix); }

            public <T> DataResult<B> parse(DynamicOps<T> ops, T input) { return self.parse(ops, input).flatMap(to); }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            // This list encoder also ignores prefix, where DataFixerUpper's list codec builds the
            // list onto it.
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) {
                        return r;
                    }
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }

            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(list -> {
                    List<A> out = new ArrayList<>();
                    for (T t : list) {
                        DataResult<A> r = self.parse(ops, t);
                        if (r.isError()) {
                            return (DataResult<List<A>>) (DataResult<?>) r;
                        }
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return input.containsKey(name) ? self.parse(ops, input.get(name)) : DataResult.error(() -> "No key " + name);
            }

            public <T> DataResult<?> encode(A input, DynamicOps<T> ops, Map<String, T> out) { return self.encodeStart(ops, input).map(t -> out.put(name, t)); }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                return input.containsKey(name) ? field.decode(ops, input).map(Optional::of) : DataResult.success(Optional.empty());
            }

            public <T> DataResult<?> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
                return input.isPresent() ? field.encode(input.get(), ops, out) : DataResult.success(out);
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
