// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;

// Implementers only hold the map; the rest works over it.
@SuppressWarnings("unchecked")
public interface AttachmentTarget {
    /**
     * The persistence codec and copyOnDeath are never used here, unlike Fabric API, which saves
     * and copies attachments with them.
     */
    Map<AttachmentType<?>, Object> fabricAttachments();

    default <A> A getAttached(AttachmentType<A> type) {
        return (A) fabricAttachments().get(type);
    }

    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = getAttached(type);
        if (value == null) {
            if (type.initializer() == null) {
                throw new IllegalArgumentException("Attachment type " + type.identifier() + " has no initializer");
            }
            value = type.initializer().get();
            fabricAttachments().put(type, value);
        }
        return value;
    }

    default <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? fabricAttachments().remove(type) : fabricAttachments().put(type, value));
    }

    default boolean hasAttached(AttachmentType<?> type) {
        return fabricAttachments().containsKey(type);
    }
}
