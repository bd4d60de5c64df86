// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

public record ClientTextTooltip(FormattedCharSequence text) implements ClientTooltipComponent {
}
