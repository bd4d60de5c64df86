package mcjty.lib.compat.jade;

import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.compat.CompatIntegration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;

/**
 * Jade plugin: registers the driver bridge for every McJtyLib
 * {@link BaseBlock}, both the server data provider and the client
 * tooltip component.
 */
public class McJtyLibJadePlugin implements IWailaPlugin {

    private static final Logger LOGGER = LogManager.getLogger();

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Only BaseBlock classes get the server provider. Among those, blocks that are not
        // TOPInfoProvider write nothing.
        registration.registerBlockDataProvider(DriverComponentProvider.INSTANCE, BaseBlock.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(DriverComponentProvider.Client.INSTANCE, BaseBlock.class);
        // The 1 counts the single block class, BaseBlock, registered above. It must change if more
        // classes are registered.
        CompatIntegration.registered("jade", "mcjtylib", 1);
        LOGGER.info("[jade] McJtyLib registered 1 block class with Jade");
    }
}
