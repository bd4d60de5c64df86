/*
 * Caches fake players in a two-level map, by level and then by profile, creating each one on first
 * request through Fabric's FakePlayer.get. init must be called so the cache is emptied when the
 * server stops, dropping references to that server's levels.
 */
package mcjty.lib.fabric.server;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.level.ServerLevel;

/**
 * Fake players for blocks that act as a player, one per level and profile, dropped when the server stops.
 */
public final class FakePlayerFactory {

    /**
     * Derived from a fixed name, so the UUID is the same on every run.
     */
    private static final GameProfile MINECRAFT = new GameProfile(UUID.nameUUIDFromBytes("[Minecraft]".getBytes()), "[Minecraft]");
    private static final Map<ServerLevel, Map<GameProfile, FakePlayer>> PLAYERS = new ConcurrentHashMap<>();

    private FakePlayerFactory() {
    }

    public static void init() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> PLAYERS.clear());
    }

    public static FakePlayer getMinecraft(ServerLevel level) {
        return get(level, MINECRAFT);
    }

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        // Using computeIfAbsent on both maps makes repeated calls with the same level and profile
        // return the same instance.
        return PLAYERS.computeIfAbsent(level, l -> new ConcurrentHashMap<>()).computeIfAbsent(profile, p -> FakePlayer.get(level, p));
    }
}
