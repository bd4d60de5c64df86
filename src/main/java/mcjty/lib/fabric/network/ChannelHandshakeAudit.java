/*
 * On each player join, compares the channels recorded by PayloadRegistrar with what can actually
 * flow: serverbound channels lacking a global receiver here, and clientbound channels the joining
 * client cannot accept. Missing local receivers are logged as errors, client gaps as warnings, and
 * a summary is always logged at info level. The audit reads PayloadRegistrar's static lists at
 * join time, so only channels registered before that player joins are checked.
 */
package mcjty.lib.fabric.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs, per joining player, which of our channels can actually flow in either direction.
 */
public final class ChannelHandshakeAudit {

    private static final Logger LOGGER = LoggerFactory.getLogger("mcjtylib-handshake");

    private ChannelHandshakeAudit() {}

    public static void register() {
        // Each call adds another join listener, so calling this twice logs every audit twice.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> audit(handler.getPlayer()));
    }

    private static void audit(ServerPlayer player) {
        // Serverbound channels that have no global receiver on this server.
        List<Identifier> missingLocally = new ArrayList<>();
        for (CustomPacketPayload.Type<?> type : PayloadRegistrar.serverboundTypes()) {
            // Matching is by channel id against this server's global receivers, so a receiver
            // registered under the same id by any code counts as present.
            if (!ServerPlayNetworking.getGlobalReceivers().contains(type.id())) {
                missingLocally.add(type.id());
            }
        }
        // Clientbound channels the client did not register.
        List<Identifier> clientCannotReceive = new ArrayList<>();
        for (CustomPacketPayload.Type<?> type : PayloadRegistrar.clientboundTypes()) {
            // canSend reflects the channels the client announced for this connection, so a client
            // without the matching mod fails every check here.
            if (!ServerPlayNetworking.canSend(player, type.id())) {
                clientCannotReceive.add(type.id());
            }
        }

        if (!missingLocally.isEmpty()) {
            LOGGER.error("PORT DEFECT: {} serverbound channel(s) have NO RECEIVER on this " +
                            "server, so every packet sent to them is silently discarded: {}",
                    missingLocally.size(), missingLocally);
        }
        if (!clientCannotReceive.isEmpty()) {
            LOGGER.warn("Player {} cannot receive {} of our clientbound channel(s): {}. Normal if they are " +
                            "not running McJtyLib; a PORT DEFECT if they are.",
                    player.getGameProfile().name(), clientCannotReceive.size(), clientCannotReceive);
        }

        // The counts are re-read from fresh registrar copies; for example, 5 serverbound and 3
        // clientbound channels with one client gap logs 5, 3, 0 and 1.
        LOGGER.info("Channel handshake audit for {}: {} serverbound and {} clientbound channel(s) examined, " +
                        "{} missing locally, {} unreachable on the client.",
                player.getGameProfile().name(),
                PayloadRegistrar.serverboundTypes().size(),
                PayloadRegistrar.clientboundTypes().size(),
                missingLocally.size(), clientCannotReceive.size());
    }
}
