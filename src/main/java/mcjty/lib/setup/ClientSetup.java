package mcjty.lib.setup;

import mcjty.lib.fabric.client.event.RegisterClientTooltipComponentFactoriesEvent;
import mcjty.lib.fabric.client.event.RegisterKeyMappingsEvent;
import mcjty.lib.fabric.eventbus.lifecycle.FMLClientSetupEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * McJtyLib's client listeners on the MOD bus. This port layer has no key bindings, tooltip components or
 * client handlers of its own, so there is nothing for them to add.
 */
public class ClientSetup {

    private static final Logger LOGGER = LogManager.getLogger();

    public static void init(FMLClientSetupEvent event) {
        LOGGER.info("McJtyLib client setup");
    }

    public static void registerKeyBinds(RegisterKeyMappingsEvent event) {
    }

    public static void registerClientComponentTooltips(RegisterClientTooltipComponentFactoriesEvent event) {
    }
}
