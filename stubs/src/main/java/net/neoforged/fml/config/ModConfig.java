// Stand-in for NeoForge config: only what mcjty.lib calls.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type getType, ModConfigSpec getSpec, String getModId, String getFileName) {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }
}
