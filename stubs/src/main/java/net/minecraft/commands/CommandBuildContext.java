// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.commands;

public class CommandBuildContext {
}
