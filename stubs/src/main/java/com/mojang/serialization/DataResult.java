// Stand-in for DataFixerUpper: only what mcjty.lib calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public record DataResult<R>(Optional<R> result, Optional<String> error) {
    public static <R> DataResult<R> success(R value) { return new DataResult<>(Optional.of(value), Optional.empty()); }

    /**
     * Calls the supplier at once, whereas DataFixerUpper keeps it and builds the message only when
     * asked.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(Optional.empty(), Optional.of(message.get())); }

    public boolean isSuccess() { return error.isEmpty(); }

    public boolean isError() { return error.isPresent(); }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) { return new DataResult<>(result.map(f), error); }

    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> f) { return isError() ? new DataResult<>(Optional.empty(), error) : f.apply(result.get()); }

    public R getOrThrow() { return result.orElseThrow(() -> new IllegalStateException(error.orElse("no value"))); }
}
