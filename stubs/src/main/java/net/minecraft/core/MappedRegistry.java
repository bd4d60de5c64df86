// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

// Plain and defaulted registries alike: with a default key, unknown ids and values map to that entry.
public class MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultKey;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<Identifier, Holder.Reference<T>> byLocation = new HashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    // Lookups (not registering) first load the vanilla entries.
    private Map<Identifier, Holder.Reference<T>> lookup() {
        BuiltInRegistries.bootStrap();
        return byLocation;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public Holder.Reference<T> register(ResourceKey<T> id, T value) {
        if (byLocation.containsKey(id.identifier()) || byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration in " + key.identifier() + ": " + id.identifier());
        }
        Holder.Reference<T> ref = new Holder.Reference<>(this, id, value);
        byId.add(ref);
        byLocation.put(id.identifier(), ref);
        byValue.put(value, ref);
        return ref;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(lookup().get(id)); }

    public T getValue(Identifier id) { return get(id).or(() -> Optional.ofNullable(byLocation.get(defaultKey))).map(Holder::value).orElse(null); }

    public Identifier getKey(T value) { return byValue.containsKey(value) ? byValue.get(value).key().identifier() : defaultKey; }

    /**
     * An unregistered value gives -1 even with a default key, unlike Minecraft's defaulted
     * registry, which gives the default entry's id.
     */
    public int getId(T value) { return byId.indexOf(byValue.get(value)); }

    /**
     * An id out of range gives null even with a default key, where Minecraft's defaulted registry
     * returns the default value.
     */
    public T byId(int id) {
        lookup();
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        return Optional.ofNullable(byValue.get(value)).orElseThrow(() -> new IllegalStateException("Not registered in " + key.identifier() + ": " + value));
    }

    public Iterator<T> iterator() {
        lookup();
        return byId.stream().map(Holder.Reference::value).iterator();
    }

    public String toString() { return "Registry[" + key.identifier() + "]"; }
}
