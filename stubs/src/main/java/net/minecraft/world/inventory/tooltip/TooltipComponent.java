// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
