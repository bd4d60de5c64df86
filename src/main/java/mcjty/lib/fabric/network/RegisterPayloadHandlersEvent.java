package mcjty.lib.fabric.network;

import mcjty.lib.fabric.eventbus.Event;

/**
 * An event whose only job is to hand out a {@link PayloadRegistrar} for a mod.
 */
public class RegisterPayloadHandlersEvent extends Event {

    /**
     * Each call returns a new registrar, so version and optional are not shared between calls. The
     * channel lists are static and are shared.
     */
    public PayloadRegistrar registrar(String modid) {
        return new PayloadRegistrar(modid);
    }
}
