// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client;

public record KeyMapping(String name, int key, String category) {
}
