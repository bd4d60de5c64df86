// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.storage;

import net.minecraft.world.flag.FeatureFlagSet;

public record WorldData(FeatureFlagSet enabledFeatures) {
}
