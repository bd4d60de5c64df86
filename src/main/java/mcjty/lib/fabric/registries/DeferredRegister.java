package mcjty.lib.fabric.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import mcjty.lib.fabric.eventbus.IEventBus;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Fabric-side mirror of NeoForge's {@code DeferredRegister}.
 *
 * Entries are declared with {@link #register(String, Supplier)}, which only
 * records them and returns an unbound {@link DeferredHolder}. {@link #flush()}
 * (or {@link #register(IEventBus)}) then runs each factory once, registers the
 * value and binds its holder. Declaring an entry after the flush throws.
 */
public class DeferredRegister<R> {

    private record Entry<R, T extends R>(DeferredHolder<R, T> holder, Identifier id, Supplier<T> factory) {
    }

    private final ResourceKey<? extends Registry<R>> registryKey;
    private final String modid;
    private final List<Entry<R, ? extends R>> entries = new ArrayList<>();
    /**
     * Set once by flush() and never cleared; from then on register() throws.
     */
    private boolean flushed = false;

    protected DeferredRegister(ResourceKey<? extends Registry<R>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    /** Creates a register for the given registry key; attachment types get an {@link AttachmentTypes}. */
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modid) {
        if (NeoForgeRegistries.Keys.ATTACHMENT_TYPES.equals(key)) {
            // Unchecked but sound: R is AttachmentType<?> whenever the key equals
            // ATTACHMENT_TYPES.
            return (DeferredRegister<T>) new AttachmentTypes(modid);
        }
        return new DeferredRegister<>(key, modid);
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String modid) {
        return create(registry.key(), modid);
    }

    public static Blocks createBlocks(String modid) {
        return new Blocks(modid);
    }

    public static Items createItems(String modid) {
        return new Items(modid);
    }

    public static DataComponents createDataComponents(ResourceKey<? extends Registry<DataComponentType<?>>> key, String modid) {
        return new DataComponents(key, modid);
    }

    /**
     * Declare an entry. Not registered yet — that happens in
     * {@link #register(IEventBus)}.
     */
    public <T extends R> DeferredHolder<R, T> register(String name, Supplier<T> factory) {
        // An entry declared after the flush would never be registered, so this fails loudly
        // instead of returning a holder that stays unbound forever.
        if (flushed) {
            throw new IllegalStateException("register(\"" + name + "\") called on " + registryKey.identifier()
                    + " AFTER it was flushed. The entry would never exist. Move the declaration above the register(bus) call.");
        }
        Identifier id = Identifier.fromNamespaceAndPath(modid, name);
        // Subclasses swap in DeferredBlock or DeferredItem here; the casts in their register
        // overrides depend on it.
        DeferredHolder<R, T> holder = createHolder(id);
        entries.add(new Entry<>(holder, id, factory));
        return holder;
    }

    protected <T extends R> DeferredHolder<R, T> createHolder(Identifier id) {
        return new DeferredHolder<>(registryKey, id);
    }

    /**
     * Flush everything into the registry. {@code bus} is accepted and ignored.
     */
    public void register(IEventBus bus) {
        // Calling this twice, or after flush(), registers nothing more.
        flush();
    }

    /** Registers all declared entries; later calls do nothing. */
    public void flush() {
        if (flushed) {
            return;
        }
        // Set before the loop, so a factory that declares another entry on this register throws
        // instead of appending to the list being iterated. If a factory throws, flushed stays true
        // and the later entries stay unbound.
        flushed = true;
        // Entries register in declaration order.
        for (Entry<R, ? extends R> entry : entries) {
            registerOne(entry);
        }
    }

    private <T extends R> void registerOne(Entry<R, T> entry) {
        // Make the entry's key visible through RegistrationContext while its
        // factory builds the value.
        ResourceKey<?> previous = RegistrationContext.enter(ResourceKey.create(registryKey, entry.id()));
        T value;
        try {
            value = entry.factory().get();
        } finally {
            // finally restores the outer key even when the factory throws, so nested registrations
            // from another register leave the thread as they found it.
            RegistrationContext.exit(previous);
        }
        // Registration runs after the context is restored, so only the factory sees the key.
        Holder.Reference<T> reference = doRegister(entry.id(), value);
        // Binding comes last, so the holder never reports bound for a value that failed to
        // register.
        entry.holder().bind(value, reference);
    }

    /**
     * Registers the value in this register's registry and returns its holder.
     * {@link AttachmentTypes} overrides this.
     */
    @SuppressWarnings("unchecked")
    protected <T extends R> Holder.Reference<T> doRegister(Identifier id, T value) {
        return Registry.registerForHolder((Registry<T>) registry(), id, value);
    }

    protected Registry<R> registry() {
        // Resolve the key against the built-in registry of registries.
        Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(registryKey.identifier())
                .map(Holder::value)
                .orElse(null);
        // Looked up on every registration. A key with no built-in registry, ATTACHMENT_TYPES
        // included, fails here.
        if (registry == null) {
            throw new IllegalStateException("No built-in registry for " + registryKey.identifier()
                    + ". If this is a NeoForge-only registry it needs its own DeferredRegister subclass, as AttachmentTypes does.");
        }
        return registry;
    }

    public ResourceKey<? extends Registry<R>> getRegistryKey() {
        return registryKey;
    }

    public String getNamespace() {
        return modid;
    }

    /** An unmodifiable list of the holders of all declared entries. */
    public Collection<DeferredHolder<R, ? extends R>> getEntries() {
        // A snapshot in declaration order; entries declared later do not appear in it.
        List<DeferredHolder<R, ? extends R>> view = new ArrayList<>(entries.size());
        for (Entry<R, ? extends R> entry : entries) {
            view.add(entry.holder());
        }
        return Collections.unmodifiableList(view);
    }

    public int size() {
        return entries.size();
    }

    public boolean isFlushed() {
        return flushed;
    }

    /** Typed Blocks register whose {@link #register} yields {@link DeferredBlock}s. */
    public static class Blocks extends DeferredRegister<Block> {

        private Blocks(String modid) {
            super(BuiltInRegistries.BLOCK.key(), modid);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected <T extends Block> DeferredHolder<Block, T> createHolder(Identifier id) {
            // Always a DeferredBlock, which makes the cast in register below valid.
            return new DeferredBlock<>(BuiltInRegistries.BLOCK.key(), id);
        }

        /** Returns {@link DeferredBlock} so call sites can use the block directly as an {@link net.minecraft.world.level.ItemLike}. */
        @Override
        public <T extends Block> DeferredBlock<T> register(String name, Supplier<T> factory) {
            return (DeferredBlock<T>) super.register(name, factory);
        }
    }

    /** Typed Items register whose {@link #register} yields {@link DeferredItem}s. */
    public static class Items extends DeferredRegister<Item> {

        private Items(String modid) {
            super(BuiltInRegistries.ITEM.key(), modid);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected <T extends Item> DeferredHolder<Item, T> createHolder(Identifier id) {
            // Always a DeferredItem, so the cast in register below holds.
            return new DeferredItem<>(BuiltInRegistries.ITEM.key(), id);
        }

        @Override
        public <T extends Item> DeferredItem<T> register(String name, Supplier<T> factory) {
            return (DeferredItem<T>) super.register(name, factory);
        }
    }

    /** Register whose {@link #register} yields {@link DeferredHolder}s over component types. */
    public static class DataComponents extends DeferredRegister<DataComponentType<?>> {

        private DataComponents(ResourceKey<? extends Registry<DataComponentType<?>>> key, String modid) {
            super(key, modid);
        }

        /** Declares a component type built from a fresh builder passed through {@code builder}. */
        public <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> registerComponentType(
                String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
            // The builder runs inside the factory at flush time, once for this entry.
            return register(name, () -> builder.apply(DataComponentType.<T>builder()).build());
        }
    }
}
