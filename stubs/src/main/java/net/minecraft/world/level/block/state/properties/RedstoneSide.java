// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.block.state.properties;

public enum RedstoneSide { UP, SIDE, NONE }
