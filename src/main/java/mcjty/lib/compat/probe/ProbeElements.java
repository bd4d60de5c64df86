package mcjty.lib.compat.probe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Process-wide registry of probe element renderers, keyed by element
 * identifier. There is no automatic fallback: elements without an entry
 * are skipped (and logged once per id) \u2014 a block that wants its
 * elements visible under Jade registers a renderer here.
 */
public final class ProbeElements {

    /**
     * Concurrent map, so registration and client-side lookup may run on different threads.
     */
    private static final Map<Identifier, ProbeElementRenderer> RENDERERS = new ConcurrentHashMap<>();

    private ProbeElements() {}

    public static void register(Identifier id, ProbeElementRenderer renderer) {
        // Registering an id twice replaces the earlier renderer; the last registration wins.
        RENDERERS.put(id, renderer);
    }

    @Nullable
    public static ProbeElementRenderer get(Identifier id) {
        return RENDERERS.get(id);
    }

    public static int count() {
        return RENDERERS.size();
    }
}
