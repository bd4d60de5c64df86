package mcjty.lib.fabric.client.event;

import java.util.HashMap;
import java.util.Map;

import mcjty.lib.fabric.client.model.CustomModelLoadingPlugin;
import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.resources.Identifier;

/**
 * NeoForge model-loading events.
 *
 * <p>Each loader registered through {@link RegisterGeometryLoaders} is forwarded to
 * {@link mcjty.lib.fabric.client.model.CustomModelLoadingPlugin}.
 */
public class ModelEvent extends Event {

    /** Fired so mods can register their custom model/geometry loaders. */
    public static class RegisterGeometryLoaders extends ModelEvent {
        /**
         * This map is static, so it collects loaders from every event instance and nothing is ever
         * removed. Registering an id again replaces its entry.
         */
        private static final Map<Identifier, Object> LOADERS = new HashMap<>();

        /**
         * Register a loader.
         *
         * @param id     loader ID
         * @param loader the loader object; untyped here and handed on to
         *               {@link mcjty.lib.fabric.client.model.CustomModelLoadingPlugin}.
         */
        public void register(Identifier id, Object loader) {
            LOADERS.put(id, loader);
            // The plugin is notified on every call, including a repeated id.
            CustomModelLoadingPlugin.onLoaderAdded(id, loader);
        }

        /** Number of loaders registered so far. */
        public static int registeredLoaders() {
            return LOADERS.size();
        }

        /** A copy of all registered loaders. */
        public static Map<Identifier, Object> loaders() {
            return Map.copyOf(LOADERS);
        }
    }
}
