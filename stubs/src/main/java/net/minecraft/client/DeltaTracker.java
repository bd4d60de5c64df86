// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client;

public class DeltaTracker {
    public float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
