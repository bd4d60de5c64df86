// Stand-in for Minecraft: only what mcjty.lib calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
