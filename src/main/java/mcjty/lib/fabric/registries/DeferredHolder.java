package mcjty.lib.fabric.registries;

import com.mojang.datafixers.util.Either;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderOwner;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * Mirror of NeoForge's {@code DeferredHolder}.
 *
 * A DeferredHolder is declared before the register that fills it runs, so it is
 * inert until {@link DeferredRegister#flush} binds it. Reading the value before
 * binding throws rather than returning a missing entry.
 *
 * Tag and holder checks ({@link #is(TagKey)}, {@link #is(Holder)}, {@link #tags})
 * delegate to the underlying registry Reference. The {@link ResourceKey} is
 * available immediately, before binding, so key-only methods never need the
 * registry.
 */
public class DeferredHolder<R, T extends R> implements Holder<T>, Supplier<T> {

    private final ResourceKey<T> key;
    private final Identifier id;
    /**
     * Non-null exactly when bound; isBound() and resolvedValue() both test this field, not holder.
     */
    private T value;
    /**
     * Stays null after binding for attachment types, whose register returns no Reference.
     */
    private Holder.Reference<T> holder;

    DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        this.id = id;
        // Built eagerly so key-only methods work before binding.
        this.key = ResourceKey.create(registryKey, id);
    }

    /**
     * Called once per holder, by the owning register's flush or by HolderProbe.
     */
    void bind(T value, Reference<T> reference) {
        this.value = value;
        this.holder = reference;
    }

    private T resolvedValue() {
        if (value == null) {
            throw new IllegalStateException("DeferredHolder " + id + " was read before it was registered. This is a registration-order bug: the DeferredRegister that owns it has not been flushed yet.");
        }
        return value;
    }

    private Holder.Reference<T> resolved() {
        if (holder == null) {
            // Distinguish "read before bind" from "bound, but into a registry that
            // has no Holder" - the attachment-type case. resolvedValue() throws for
            // the first; otherwise report the second.
            resolvedValue();
            throw new UnsupportedOperationException("DeferredHolder " + id + " is registered but has no Holder, because its registry is not a Minecraft registry (attachment types). Holder methods are not available on it.");
        }
        return holder;
    }

    public ResourceKey<T> getKey() {
        return key;
    }

    public Identifier getId() {
        return id;
    }

    public Holder<T> getDelegate() {
        return resolved();
    }

    @Override
    public T get() {
        return resolvedValue();
    }

    @Override
    public T value() {
        return resolvedValue();
    }

    @Override
    public boolean isBound() {
        return value != null;
    }

    @Override
    public boolean is(Identifier other) {
        return id.equals(other);
    }

    @Override
    public boolean is(ResourceKey<T> other) {
        return key.equals(other);
    }

    @Override
    public boolean is(Predicate<ResourceKey<T>> predicate) {
        return predicate.test(key);
    }

    @Override
    public boolean is(TagKey<T> tagKey) {
        // Tag and holder checks need a bound Reference. Before binding they throw
        // IllegalStateException; for attachment types they throw UnsupportedOperationException.
        return resolved().is(tagKey);
    }

    @Override
    public boolean is(Holder<T> other) {
        return resolved().is(other);
    }

    @Override
    public Stream<TagKey<T>> tags() {
        return resolved().tags();
    }

    @Override
    public Either<ResourceKey<T>, T> unwrap() {
        // Always the key, even once bound.
        return Either.left(key);
    }

    @Override
    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.of(key);
    }

    /**
     * Before binding, holder is also null, so an unbound holder likewise reports an empty map.
     */
    @Override
    public DataComponentMap components() {
        // Attachment-type holders have no registry entry and therefore no
        // components; return an empty map here rather than throwing the way
        // resolved() does for the other members.
        return holder != null ? holder.components() : DataComponentMap.EMPTY;
    }

    @Override
    public boolean areComponentsBound() {
        // True while holder is null, which covers both unbound holders and attachment types.
        return holder == null || holder.areComponentsBound();
    }

    @Override
    public Kind kind() {
        // Fixed even before binding, because the key is always known.
        return Kind.REFERENCE;
    }

    @Override
    public boolean canSerializeIn(HolderOwner<T> owner) {
        return resolved().canSerializeIn(owner);
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + id + (value == null ? " (unbound)" : "") + "}";
    }
}
