package mcjty.lib.fabric.eventbus.lifecycle;

import mcjty.lib.fabric.eventbus.Event;

/** Posted on the MOD bus once the client initialisation has run. */
public class FMLClientSetupEvent extends Event {
}
