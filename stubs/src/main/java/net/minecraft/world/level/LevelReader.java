// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level;

import net.minecraft.client.renderer.block.BlockAndTintGetter;

public interface LevelReader extends BlockAndTintGetter {
}
