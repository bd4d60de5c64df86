package mcjty.lib.fabric.fml;

import fuzs.forgeconfigapiport.fabric.api.v5.ConfigRegistry;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Handle mod config for a single mod. Lightweight replacement for the
 * {@code ModContainer} which holds roughly the functionality used by
 * the rest of McJtyLib on NeoForge.
 */
public final class ModContainer {

    private final String modid;

    public ModContainer(String modid) {
        this.modid = modid;
    }

    public String getModId() {
        return modid;
    }

    /**
     * Registers the spec under this mod's id with the Forge Config API Port.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ConfigRegistry.INSTANCE.register(modid, type, spec);
    }

    /**
     * Same registration, but with an explicit config file name instead of the default one.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        ConfigRegistry.INSTANCE.register(modid, type, spec, fileName);
    }
}
