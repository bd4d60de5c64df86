package mcjty.lib.fabric.attachment;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;

/**
 * Static accessors for attachment data. The first argument is the holder (ItemStack, BlockEntity, ...),
 * which must be a Fabric {@link AttachmentTarget}.
 */
public final class Attachments {

    private Attachments() {
    }

    /**
     * The holder is cast to AttachmentTarget, so any other holder throws ClassCastException.
     * fabric() throws if the type is not registered yet.
     */
    public static <T> T getData(Object target, AttachmentType<T> type) {
        return ((AttachmentTarget) target).getAttachedOrCreate(type.fabric());
    }

    /**
     * The supplier is resolved on every call, so it may stand for a type that is registered only
     * after the supplier exists.
     */
    public static <T> T getData(Object target, Supplier<AttachmentType<T>> type) {
        return getData(target, type.get());
    }

    /** Fabric returns the previous value; it is ignored here. */
    public static <T> void setData(Object target, AttachmentType<T> type, T value) {
        ((AttachmentTarget) target).setAttached(type.fabric(), value);
    }

    public static <T> void setData(Object target, Supplier<AttachmentType<T>> type, T value) {
        setData(target, type.get(), value);
    }

    public static <T> boolean hasData(Object target, AttachmentType<T> type) {
        return ((AttachmentTarget) target).hasAttached(type.fabric());
    }

    public static <T> boolean hasData(Object target, Supplier<AttachmentType<T>> type) {
        return hasData(target, type.get());
    }
}
