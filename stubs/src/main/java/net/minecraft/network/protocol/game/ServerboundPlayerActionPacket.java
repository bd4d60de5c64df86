// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.network.protocol.game;

public class ServerboundPlayerActionPacket {
    public enum Action { START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK }
}
