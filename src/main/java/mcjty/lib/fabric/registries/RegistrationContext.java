package mcjty.lib.fabric.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

/**
 * Tells a body that is being constructed <em>which registry entry it is</em>.
 *
 * <p>{@link DeferredRegister} enters the context, per thread, around each
 * entry's factory, so code running inside it can read the key of the entry
 * under registration.
 *
 * <p>Absent by default: a body that asks always has to survive null.
 */
public final class RegistrationContext {

    private static final ThreadLocal<ResourceKey<?>> CURRENT = new ThreadLocal<>();

    private RegistrationContext() {
    }

    /** @return the context to restore, or {@code null} to remove entirely */
    @Nullable
    static ResourceKey<?> enter(ResourceKey<?> key) {
        // Returning the outer key lets registrations nest; the caller passes it back to exit.
        ResourceKey<?> previous = CURRENT.get();
        CURRENT.set(key);
        return previous;
    }

    static void exit(@Nullable ResourceKey<?> previous) {
        if (previous == null) {
            // Null means nothing was active, so remove the entry rather than store null on the
            // thread.
            CURRENT.remove();
        } else {
            CURRENT.set(previous);
        }
    }

    /**
     * The key of the registry entry whose body this is, provided it is in
     * {@code registry}; {@code null} otherwise.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> currentKey(ResourceKey<? extends Registry<T>> registry) {
        ResourceKey<?> key = CURRENT.get();
        // Null outside a factory, on other threads, and while an entry of a different registry is
        // being built.
        if (key != null && key.registry().equals(registry.identifier())) {
            return (ResourceKey<T>) key;
        }
        return null;
    }
}
