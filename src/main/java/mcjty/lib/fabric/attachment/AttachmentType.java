package mcjty.lib.fabric.attachment;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.minecraft.resources.Identifier;

/**
 * Describes an attachment (initializer, optional codec, copy-on-death) built fluently via
 * {@code AttachmentType.builder(supplier).serialize(codec).build()}. The Fabric attachment type is
 * only created and registered when {@link #registerAs(Identifier)} is called.
 */
public class AttachmentType<T> {

    private final Supplier<T> initializer;
    private final Codec<T> codec;
    private final boolean copyOnDeath;

    /**
     * Stays null until registerAs succeeds; fabric() and isRegistered() both rely on that null
     * check.
     */
    private net.fabricmc.fabric.api.attachment.v1.AttachmentType<T> delegate;
    private Identifier id;

    /**
     * Filled only by registerAs. A second type registered under the same id replaces the first
     * entry here.
     */
    private static final Map<Identifier, AttachmentType<?>> BY_ID = new ConcurrentHashMap<>();

    private AttachmentType(Supplier<T> initializer, Codec<T> codec, boolean copyOnDeath) {
        this.initializer = initializer;
        this.codec = codec;
        this.copyOnDeath = copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> initializer) {
        return new Builder<>(initializer);
    }

    /**
     * Registers this attachment under {@code id} and captures the live Fabric delegate.
     * May only be called once per instance.
     */
    public net.fabricmc.fabric.api.attachment.v1.AttachmentType<T> registerAs(Identifier id) {
        // The guard checks the delegate, not the id, so a second call throws even with a different
        // id; the message names the new id.
        if (this.delegate != null) {
            throw new IllegalStateException("AttachmentType " + id + " registered twice");
        }

        AttachmentRegistry.Builder<T> builder = AttachmentRegistry.builder();
        // An absent initializer or codec is simply left off the Fabric builder. Without a codec
        // the value is not persisted.
        if (initializer != null) {
            builder.initializer(initializer);
        }
        if (codec != null) {
            builder.persistent(codec);
        }
        if (copyOnDeath) {
            builder.copyOnDeath();
        }

        // The delegate is set before the id and the map entry. If buildAndRegister throws, nothing
        // is recorded and the instance stays unregistered.
        this.delegate = builder.buildAndRegister(id);
        this.id = id;
        BY_ID.put(id, this);
        return this.delegate;
    }

    /**
     * The live Fabric attachment type. Throws if {@link #registerAs(Identifier)} has not been called yet.
     */
    public net.fabricmc.fabric.api.attachment.v1.AttachmentType<T> fabric() {
        if (delegate == null) {
            throw new IllegalStateException(
                    "AttachmentType used before its DeferredRegister was flushed.");
        }
        return delegate;
    }

    public boolean isRegistered() {
        return delegate != null;
    }

    public Identifier getId() {
        if (id == null) {
            throw new IllegalStateException(
                    "AttachmentType has no id: it was used before its DeferredRegister was "
                            + "flushed.");
        }
        return id;
    }

    /**
     * Returns null for any id never passed to registerAs.
     */
    public static AttachmentType<?> byId(Identifier id) {
        return BY_ID.get(id);
    }

    /**
     * The initializer is fixed at creation. serialize and copyOnDeath may come in any order, and a
     * later serialize replaces the codec. Each build() gives a separate instance that must be
     * registered on its own.
     */
    public static class Builder<T> {
        private final Supplier<T> initializer;
        private Codec<T> codec;
        private boolean copyOnDeath;

        private Builder(Supplier<T> initializer) {
            this.initializer = initializer;
        }

        /** Makes the attachment persistent using the given codec. */
        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /** Keeps the attachment when the holder dies. */
        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(initializer, codec, copyOnDeath);
        }
    }
}
