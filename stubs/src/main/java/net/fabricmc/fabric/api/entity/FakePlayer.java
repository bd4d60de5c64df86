// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    protected FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.getServer(), level, profile);
    }

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        // New each call; Fabric caches one per level and profile.
        return new FakePlayer(level, profile);
    }
}
