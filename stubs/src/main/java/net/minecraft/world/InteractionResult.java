// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, FAIL, PASS;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
