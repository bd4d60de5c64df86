// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
}
