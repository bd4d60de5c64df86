// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
