// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

// The local client's end of a loopback connection to one server player (set by the stand-in host).
public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static volatile ServerPlayer connectedPlayer;

    public static void connect(ServerPlayer player) {
        connectedPlayer = player;
    }

    public static void disconnect() {
        connectedPlayer = null;
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = connectedPlayer;
        if (player == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay().transmit(payload, player.registryAccess()));
    }

    public static boolean canReceive(ServerPlayer player, Identifier channel) {
        return player == connectedPlayer && RECEIVERS.containsKey(channel);
    }

    // A payload the server sent to the player; it reaches the client only if connected and listening.
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        if (!canReceive(player, payload.type().id())) return;
        // The handler runs at once on the thread that sent the payload, with no queueing, while
        // Fabric runs client play handlers on the client's main thread.
        Minecraft mc = Minecraft.getInstance();
        ((PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id())).receive(payload, new Context(mc, mc.player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, LocalPlayer player) {
    }
}
