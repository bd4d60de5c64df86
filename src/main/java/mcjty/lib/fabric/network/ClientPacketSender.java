/*
 * Sends a payload from the client to the server. If a connection exists and PayloadSplitter
 * encodes the payload to more than one chunk, the bytes go out as ordered Chunk payloads for the
 * server to reassemble; otherwise the payload is sent whole.
 */
package mcjty.lib.fabric.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Sends payloads from the client to the server, splitting those that are too large for one packet.
 */
public final class ClientPacketSender {

    private ClientPacketSender() {}

    public static void sendToServer(CustomPacketPayload payload) {
        // The check runs before Holder is touched, so the client-only classes Holder references
        // are never loaded on a dedicated server.
        if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) {
            throw new IllegalStateException("sendToServer called on a dedicated server. This is a side-split " +
                    "bug, not a networking one: the calling code must be client-only.");
        }
        Holder.send(payload);
    }

    // Keeps the client-only classes out of reach until the environment check has passed.
    private static final class Holder {

        static void send(CustomPacketPayload payload) {
            ClientPacketListener connection = Minecraft.getInstance().getConnection();
            // Without a connection, no encoding is attempted and the payload falls through to the
            // whole send.
            byte[] oversized = connection == null ? null
                    : PayloadSplitter.encodeIfOversized(payload, connection.registryAccess());
            if (oversized == null) {
                ClientPlayNetworking.send(payload);
                return;
            }

            // For example, 70000 bytes become chunks of 30000, 30000 and 10000, with only the last
            // flagged; the server concatenates per player in arrival order.
            for (PayloadSplitter.Chunk chunk : PayloadSplitter.chunks(payload.type().id(), oversized)) {
                ClientPlayNetworking.send(chunk);
            }
        }
    }
}
