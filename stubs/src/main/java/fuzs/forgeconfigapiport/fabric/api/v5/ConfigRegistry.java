// Stand-in for Forge Config API Port: only what mcjty.lib calls.
package fuzs.forgeconfigapiport.fabric.api.v5;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

// Keeps each spec per mod and type; no file is written.
public final class ConfigRegistry {
    public static final ConfigRegistry INSTANCE = new ConfigRegistry();
    private final Map<String, ModConfig> configs = new ConcurrentHashMap<>();

    private ConfigRegistry() {
    }

    public ModConfig register(String modId, ModConfig.Type type, ModConfigSpec spec) {
        return register(modId, type, spec, modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
    }

    public ModConfig register(String modId, ModConfig.Type type, ModConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, modId, fileName);
        configs.put(modId + "/" + type, config);
        return config;
    }

    public ModConfig get(String modId, ModConfig.Type type) {
        return configs.get(modId + "/" + type);
    }
}
