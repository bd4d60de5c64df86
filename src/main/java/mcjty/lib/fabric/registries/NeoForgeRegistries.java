package mcjty.lib.fabric.registries;

import mcjty.lib.fabric.attachment.AttachmentType;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Stand-in for NeoForge's {@code NeoForgeRegistries}, providing the attachment
 * types registry key both directly and under {@link Keys}, as upstream does.
 * On Fabric this key names no actual registry; {@link DeferredRegister#create}
 * recognises it and returns an {@link AttachmentTypes} register.
 */
public final class NeoForgeRegistries {

    private NeoForgeRegistries() {
    }

    /**
     * Names no Fabric registry. DeferredRegister.create matches it by equals and returns
     * AttachmentTypes; resolving it through registry() throws.
     */
    public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
            ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", "attachment_types"));

    public static final class Keys {
        private Keys() {
        }

        /**
         * Same instance, so either spelling matches.
         */
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES = NeoForgeRegistries.ATTACHMENT_TYPES;
    }
}
