package mcjty.lib.fabric.eventbus.lifecycle;

import mcjty.lib.fabric.eventbus.Event;

/** Posted on the MOD bus once the common (both sides) initialisation has run. */
public class FMLCommonSetupEvent extends Event {
}
