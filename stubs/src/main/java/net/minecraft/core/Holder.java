// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core;

import com.mojang.datafixers.util.Either;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean isBound();

    boolean is(Identifier id);

    boolean is(ResourceKey<T> key);

    boolean is(Predicate<ResourceKey<T>> predicate);

    boolean is(TagKey<T> tag);

    boolean is(Holder<T> other);

    Stream<TagKey<T>> tags();

    Either<ResourceKey<T>, T> unwrap();

    Optional<ResourceKey<T>> unwrapKey();

    DataComponentMap components();

    boolean areComponentsBound();

    Kind kind();

    boolean canSerializeIn(HolderOwner<T> owner);

    enum Kind { REFERENCE, DIRECT }

    class Reference<T> implements Holder<T> {
        private final HolderOwner<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        public Reference(HolderOwner<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        public T value() { return value; }

        /**
         * Always true, even when the value was given as null; the game's check fails until the
         * value is bound.
         */
        public boolean isBound() { return true; }

        public boolean is(Identifier id) { return key.identifier().equals(id); }

        public boolean is(ResourceKey<T> other) { return key.equals(other); }

        public boolean is(Predicate<ResourceKey<T>> predicate) { return predicate.test(key); }

        // No tags are loaded: a reference is in none.
        public boolean is(TagKey<T> tag) { return false; }

        public boolean is(Holder<T> other) { return other.isBound() && other.value() == value; }

        public Stream<TagKey<T>> tags() { return Stream.empty(); }

        public Either<ResourceKey<T>, T> unwrap() { return Either.left(key); }

        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        /**
         * Always the empty map, where the game gives the components bound to the reference.
         */
        public DataComponentMap components() { return DataComponentMap.EMPTY; }

        public boolean areComponentsBound() { return true; }

        public Kind kind() { return Kind.REFERENCE; }

        public boolean canSerializeIn(HolderOwner<T> other) { return owner.canSerializeIn(other); }

        public String toString() { return "Reference{" + key.identifier() + "}"; }
    }
}
