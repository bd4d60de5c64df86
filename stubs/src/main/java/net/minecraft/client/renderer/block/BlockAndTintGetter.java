// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

public interface BlockAndTintGetter extends BlockGetter {
}
