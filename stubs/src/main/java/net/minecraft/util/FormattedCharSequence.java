// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.util;

public interface FormattedCharSequence {
    String getString();
}
