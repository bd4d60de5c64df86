// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.flag;

import java.util.Set;

/**
 * Minecraft keeps flags as a bit mask.
 */
public record FeatureFlagSet(Set<String> flags) {
    public static final FeatureFlagSet VANILLA = new FeatureFlagSet(Set.of("minecraft:vanilla"));
}
