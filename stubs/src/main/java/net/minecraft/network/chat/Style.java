// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

// A colour plus the non-colour formats (bold, italic, ...).
public record Style(TextColor getColor, Set<ChatFormatting> formats) {
    public static final Style EMPTY = new Style(null, Set.of());

    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) {
            return new Style(new TextColor(format.getColor()), formats);
        }
        if (format == ChatFormatting.RESET) {
            return EMPTY;
        }
        Set<ChatFormatting> set = EnumSet.of(format);
        set.addAll(formats);
        return new Style(getColor, Set.copyOf(set));
    }
}
