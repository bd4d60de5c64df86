// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
