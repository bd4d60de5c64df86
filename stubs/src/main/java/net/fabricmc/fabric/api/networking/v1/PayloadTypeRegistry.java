// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

// The codecs of one direction, and the byte limit of a custom payload packet in it.
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry("serverbound", 32767);
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry("clientbound", 1048576);
    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new ConcurrentHashMap<>();
    private final String name;
    private final int maxBytes;

    private PayloadTypeRegistry(String name, int maxBytes) {
        this.name = name;
        this.maxBytes = maxBytes;
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        // A second codec for the same id silently replaces the first here, while Fabric throws
        // instead.
        codecs.put(type.id(), codec);
    }

    // Encodes the payload with its codec and decodes the bytes, as the two ends of a connection do.
    @SuppressWarnings("unchecked")
    public CustomPacketPayload transmit(CustomPacketPayload payload, RegistryAccess registryAccess) {
        Identifier id = payload.type().id();
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("No " + name + " payload type registered for " + id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        try {
            codec.encode(buf, payload);
            if (buf.readableBytes() > maxBytes) {
                throw new IllegalArgumentException("Payload " + id + " may not be larger than " + maxBytes + " bytes, it is " + buf.readableBytes());
            }
            CustomPacketPayload decoded = codec.decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException(buf.readableBytes() + " bytes left over after decoding " + id);
            }
            return decoded;
        } finally {
            buf.release();
        }
    }
}
