// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MAPPINGS = new CopyOnWriteArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // Duplicates are accepted here; Fabric API throws on a repeated mapping.
        MAPPINGS.add(mapping);
        return mapping;
    }

    public static List<KeyMapping> keyMappings() {
        return List.copyOf(MAPPINGS);
    }
}
