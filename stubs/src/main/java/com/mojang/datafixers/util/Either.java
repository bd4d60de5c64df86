// Stand-in for DataFixerUpper: only what mcjty.lib calls.
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * Unlike DataFixerUpper's Either, this record may hold both sides or neither.
 */
public record Either<L, R>(Optional<L> left, Optional<R> right) {
    public static <L, R> Either<L, R> left(L value) { return new Either<>(Optional.of(value), Optional.empty()); }

    public static <L, R> Either<L, R> right(R value) { return new Either<>(Optional.empty(), Optional.of(value)); }

    public Either<L, R> ifLeft(Consumer<? super L> consumer) {
        left.ifPresent(consumer);
        return this;
    }

    public Either<L, R> ifRight(Consumer<? super R> consumer) {
        right.ifPresent(consumer);
        return this;
    }
}
