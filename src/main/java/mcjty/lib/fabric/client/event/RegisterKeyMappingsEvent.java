package mcjty.lib.fabric.client.event;

import mcjty.lib.fabric.eventbus.Event;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

/**
 * NeoForge {@code RegisterKeyMappingsEvent}: register key bindings.
 *
 * <p>Each mapping is forwarded to Fabric's {@link KeyMappingHelper}.
 */
public class RegisterKeyMappingsEvent extends Event {

    /**
     * Each mapping is handed to Fabric as soon as register is called.
     */
    public void register(KeyMapping keyMapping) {
        KeyMappingHelper.registerKeyMapping(keyMapping);
    }
}
