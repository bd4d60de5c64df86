// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.phys;

public class EntityHitResult {
}
