// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

public record LevelRenderContext(PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {
}
