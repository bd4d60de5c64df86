// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client;

public class DeltaTracker {
    // Each frame is rendered right after a tick, so no part of the next tick has passed.
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return 0f;
    }
}
