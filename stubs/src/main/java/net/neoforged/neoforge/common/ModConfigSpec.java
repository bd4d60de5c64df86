// Stand-in for NeoForge config: only what mcjty.lib calls.
package net.neoforged.neoforge.common;

public final class ModConfigSpec {
    private ModConfigSpec() {
    }

    public static final class Builder {
        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }
}
