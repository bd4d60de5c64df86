package mcjty.lib.fabric.network;

import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client receivers of clientbound channels; kept apart so client classes load only on a client.
 */
@Environment(EnvType.CLIENT)
public final class ClientPayloadReceivers {

    private ClientPayloadReceivers() {
    }

    /** Hands each payload of the channel, with a context of the local player, to the handler. */
    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                                BiConsumer<T, IPayloadContext> handler) {
        ClientPlayNetworking.registerGlobalReceiver(type,
                (payload, context) -> handler.accept(payload, new ClientPayloadContext(context.player())));
    }
}
