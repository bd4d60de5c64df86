// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.block.dispatch;

import com.mojang.math.Transformation;

@FunctionalInterface
public interface ModelState {
    Transformation transformation();
}
