// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public class ClientPacketListener {
    private final RegistryAccess registryAccess;

    public ClientPacketListener(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
