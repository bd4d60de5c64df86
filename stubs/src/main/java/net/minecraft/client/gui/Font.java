// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

// Every glyph is 5 px wide plus 1 px spacing; lines wrap at spaces and break at '\n'.
public class Font {
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                // An overlong word stays whole here; Minecraft breaks it.
                if (line.length() > 0 && (line.length() + 1 + word.length()) * 6L > maxWidth) {
                    lines.add(Component.literal(line.toString()).getVisualOrderText());
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            lines.add(Component.literal(line.toString()).getVisualOrderText());
        }
        return lines;
    }
}
