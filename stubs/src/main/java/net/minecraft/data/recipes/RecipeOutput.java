// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.data.recipes;

public interface RecipeOutput {
}
