// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<Identifier, AttachmentType<?>> TYPES = new ConcurrentHashMap<>();

    public static <A> Builder<A> builder() {
        return new Builder<>();
    }

    public static final class Builder<A> {
        private Supplier<A> initializer;
        private Codec<A> codec;
        private boolean copyOnDeath;

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<A> copyOnDeath() {
            copyOnDeath = true;
            return this;
        }

        public AttachmentType<A> buildAndRegister(Identifier id) {
            AttachmentType<A> type = new AttachmentType<>(id, initializer, codec, copyOnDeath);
            if (TYPES.putIfAbsent(id, type) != null) {
                throw new IllegalArgumentException("Attachment type " + id + " is already registered");
            }
            return type;
        }
    }
}
