// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ServerPlayNetworking {
    private static final Logger LOGGER = LogManager.getLogger("fabric-networking");
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static Set<Identifier> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    // Whether the player's client registered a receiver for the channel.
    public static boolean canSend(ServerPlayer player, Identifier channel) {
        return ClientPlayNetworking.canReceive(player, channel);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ClientPlayNetworking.receive(player, PayloadTypeRegistry.clientboundPlay().transmit(payload, player.registryAccess()));
    }

    // A payload arriving from the player's client, already decoded.
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler == null) {
            LOGGER.debug("Dropped {}: no server receiver", payload.type().id());
            return;
        }
        // The handler runs at once on the calling thread, while Fabric runs server play handlers
        // on the server thread.
        handler.receive(payload, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {
    }
}
