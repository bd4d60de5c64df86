package mcjty.lib.fabric.client.event;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import mcjty.lib.fabric.eventbus.Event;

import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * NeoForge {@code RegisterClientTooltipComponentFactoriesEvent}: register factories that map a
 * runtime {@link TooltipComponent} to its client-side {@link ClientTooltipComponent} renderer.
 *
 * <p>A single Fabric {@link ClientTooltipComponentCallback} is registered that looks up the
 * factory matching each incoming data object's runtime class.
 */
public class RegisterClientTooltipComponentFactoriesEvent extends Event {

    /**
     * Factories are keyed by exact runtime class, because lookups use getClass(). A subclass of a
     * registered class therefore finds no factory.
     */
    private static final Map<Class<?>, Function<?, ? extends ClientTooltipComponent>> FACTORIES = new HashMap<>();
    private static boolean callbackRegistered = false;

    /**
     * Register a factory for a specific component data class.
     *
     * @param componentClass the {@link TooltipComponent} data class to handle
     * @param factory        builds the client renderer from the data
     */
    public <T extends TooltipComponent> void register(Class<T> componentClass, Function<? super T, ? extends ClientTooltipComponent> factory) {
        FACTORIES.put(componentClass, factory);
        ensureCallback();
    }

    private static void ensureCallback() {
        // The Fabric callback is registered only once. It reads FACTORIES when a tooltip is built,
        // so factories added later are still found.
        if (callbackRegistered) {
            return;
        }
        callbackRegistered = true;
        ClientTooltipComponentCallback.EVENT.register(data -> {
            Function<?, ? extends ClientTooltipComponent> factory = FACTORIES.get(data.getClass());
            if (factory == null) {
                // Returning null means this callback supplies no renderer for the data.
                return null;
            }
            return createUnchecked(factory, data);
        });
    }

    @SuppressWarnings("unchecked")
    private static ClientTooltipComponent createUnchecked(Function<?, ? extends ClientTooltipComponent> factory, TooltipComponent data) {
        // The cast holds because register() stores each function under the class it accepts, and
        // lookups match that class exactly.
        return ((Function<TooltipComponent, ? extends ClientTooltipComponent>) factory).apply(data);
    }

    /**
     * Build the client renderer for a data object via the registered factory.
     *
     * @return the renderer, or {@code null} if no factory is registered for its class
     */
    public static ClientTooltipComponent create(TooltipComponent data) {
        // Data that is already a renderer is returned as is, and no factory is needed for it.
        if (data instanceof ClientTooltipComponent already) {
            return already;
        }
        Function<?, ? extends ClientTooltipComponent> factory = FACTORIES.get(data.getClass());
        return factory == null ? null : createUnchecked(factory, data);
    }

    /** Number of registered factories. */
    public static int registeredFactories() {
        return FACTORIES.size();
    }
}
