// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.resources.model;

@FunctionalInterface
public interface ModelDebugName {
    String debugName();
}
