package mcjty.lib.fabric.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Registers typed payload channels, each with a codec and a handler.
 */
public class PayloadRegistrar {

    /**
     * Stored but never read here. version and optional are kept only for the getters.
     */
    private final String modid;
    private String version = "1.0";
    private boolean optional = false;

    // Every channel registered so far, per direction.
    private static final List<CustomPacketPayload.Type<?>> SERVERBOUND = new ArrayList<>();
    /**
     * Static, so these lists are shared by every registrar and every mod. Registering the same
     * type twice lists it twice.
     */
    private static final List<CustomPacketPayload.Type<?>> CLIENTBOUND = new ArrayList<>();

    public PayloadRegistrar(String modid) {
        this.modid = modid;
    }

    public PayloadRegistrar versioned(String version) {
        this.version = version;
        return this;
    }

    public PayloadRegistrar optional() {
        this.optional = true;
        return this;
    }

    public String version() {
        return version;
    }

    public boolean isOptional() {
        return optional;
    }

    /**
     * Registers a channel that goes only client → server.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            BiConsumer<T, IPayloadContext> handler) {
        // The type must be registered with its codec before a receiver for it is registered.
        PayloadTypeRegistry.serverboundPlay().register(type, codec);
        SERVERBOUND.add(type);

        // Lets PayloadSplitter encode oversized payloads of this type and reassemble them on arrival.
        PayloadSplitter.remember(type, codec, handler);
        // Payloads small enough to send whole arrive here. Split ones reach the same handler
        // through PayloadSplitter.
        ServerPlayNetworking.registerGlobalReceiver(type,
                (payload, context) -> handler.accept(payload, new ServerPayloadContext(context.player())));
        return this;
    }

    /**
     * Registers a channel that goes only server → client.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            BiConsumer<T, IPayloadContext> handler) {
        PayloadTypeRegistry.clientboundPlay().register(type, codec);
        CLIENTBOUND.add(type);

        // The handler is only registered where a client exists.
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            // On a dedicated server, only the type and codec are registered, so client-only
            // handler classes are never loaded.
            ClientPayloadReceivers.register(type, handler);
        }
        return this;
    }

    /**
     * Registers both directions.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            BiConsumer<T, IPayloadContext> handler) {
        // The type is recorded in both lists, so the handshake audit checks it in both directions.
        playToServer(type, codec, handler);
        playToClient(type, codec, handler);
        return this;
    }

    /**
     * Every serverbound channel registered so far, in order.
     */
    public static List<CustomPacketPayload.Type<?>> serverboundTypes() {
        // A copy, so a caller iterating it is unaffected by later registrations.
        return List.copyOf(SERVERBOUND);
    }

    public static List<CustomPacketPayload.Type<?>> clientboundTypes() {
        return List.copyOf(CLIENTBOUND);
    }
}
