// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.rendertype;

public class RenderType {
}
