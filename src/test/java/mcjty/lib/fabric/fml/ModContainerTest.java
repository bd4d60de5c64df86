/*
 * Checks that `registerConfig` on a `ModContainer` files each spec under the mod id and config
 * type. Without a file name it uses `<modid>-<type>.toml`, as in `rtmod-common.toml`. An explicit
 * path is kept as given, and a type never registered yields null.
 */
package mcjty.lib.fabric.fml;

import static org.junit.jupiter.api.Assertions.*;

import fuzs.forgeconfigapiport.fabric.api.v5.ConfigRegistry;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

class ModContainerTest {
    @Test
    void registerConfigLandsSpecUnderModTypeAndFile() {
        var common = new ModConfigSpec.Builder().build();
        var server = new ModConfigSpec.Builder().build();
        var mod = new ModContainer("rtmod");
        mod.registerConfig(ModConfig.Type.COMMON, common);
        // The given relative path is used as the file name unchanged.
        mod.registerConfig(ModConfig.Type.SERVER, server, "rt/server-side.toml");
        assertEquals(new ModConfig(ModConfig.Type.COMMON, common, "rtmod", "rtmod-common.toml"),
                ConfigRegistry.INSTANCE.get("rtmod", ModConfig.Type.COMMON));
        assertEquals(new ModConfig(ModConfig.Type.SERVER, server, "rtmod", "rt/server-side.toml"),
                ConfigRegistry.INSTANCE.get("rtmod", ModConfig.Type.SERVER));
        assertNull(ConfigRegistry.INSTANCE.get("rtmod", ModConfig.Type.CLIENT));
    }
}
