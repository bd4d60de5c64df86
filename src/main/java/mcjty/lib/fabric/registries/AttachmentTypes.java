package mcjty.lib.fabric.registries;

import mcjty.lib.fabric.attachment.AttachmentType;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

/**
 * The attachment-type variant of {@link DeferredRegister}. Attachment types
 * live in no Minecraft registry on Fabric, so this register never hands out a
 * {@link Registry}.
 */
public class AttachmentTypes extends DeferredRegister<AttachmentType<?>> {

    AttachmentTypes(String modid) {
        super(NeoForgeRegistries.ATTACHMENT_TYPES, modid);
    }

    /**
     * doRegister is overridden below, so the base class never reaches this method through
     * registration.
     */
    @Override
    protected Registry<AttachmentType<?>> registry() {
        throw new UnsupportedOperationException("Attachment types are not in a Minecraft registry on Fabric - they live in AttachmentRegistry. Nothing should be asking this register for a Registry.");
    }

    /**
     * Lets the attachment type register itself under the given id. There is no
     * {@link net.minecraft.core.Holder} for it, so none is returned.
     */
    @Override
    protected <T extends AttachmentType<?>> Holder.Reference<T> doRegister(Identifier id, T value) {
        value.registerAs(id);
        // The holder is then bound with a value but no Reference, so its Holder methods throw
        // UnsupportedOperationException.
        return null;
    }
}
