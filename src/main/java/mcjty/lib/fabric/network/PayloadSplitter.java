package mcjty.lib.fabric.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Splits oversized serverbound payloads into chunks of serialized bytes, and reassembles incoming chunks
 * before the payload's own codec sees any of them.
 */
public final class PayloadSplitter {

    private static final Logger LOGGER = LogManager.getLogger("mcjtylib-net");

    /**
     * Payloads that encode to more bytes than this are split.
     */
    public static final int LIMIT = 30000;

    /**
     * The largest slice of a split payload.
     */
    private static final int CHUNK_BYTES = 30000;

    /**
     * Reassembly is buffered; cap the total so a single misbehaving client cannot force an arbitrary allocation.
     */
    private static final int MAX_TOTAL_BYTES = 8 * 1024 * 1024;

    /**
     * Codec and handler of every serverbound channel, keyed by channel id.
     */
    private static final Map<Identifier, Serverbound> SERVERBOUND = new ConcurrentHashMap<>();

    /**
     * In-progress reassembly, keyed by player.
     */
    private static final Map<UUID, Accumulator> PENDING = new ConcurrentHashMap<>();

    private static boolean registered;

    private PayloadSplitter() {}

    /**
     * Registers the split channel, and in a development environment the probe channels, once.
     */
    public static synchronized void register() {
        // Guarded and synchronized so that repeated calls never register the split channel or its
        // receiver twice.
        if (registered) {
            return;
        }
        registered = true;

        PayloadTypeRegistry.serverboundPlay().register(Chunk.TYPE, Chunk.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(Chunk.TYPE,
                (chunk, context) -> receive(chunk, context.player()));
        // Drops any half-received message when the player leaves, so it cannot mix with chunks
        // from that player's next session.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> PENDING.remove(handler.player.getUUID()));

        // The probe channels exist only in a development environment.
        if (FabricLoader.getInstance().isDevelopmentEnvironment()) {
            PayloadTypeRegistry.serverboundPlay().register(Probe.TYPE, Probe.CODEC);
            // The server answers each probe with the length and hash of the data it received.
            remember(Probe.TYPE, Probe.CODEC,
                    (probe, context) -> ServerPlayNetworking.send((ServerPlayer) context.player(),
                            new ProbeAck(probe.data().length, Arrays.hashCode(probe.data()))));
            // The probe handler is looked up from SERVERBOUND. A whole probe and a reassembled
            // probe therefore reach the same handler.
            ServerPlayNetworking.registerGlobalReceiver(Probe.TYPE,
                    (probe, context) -> SERVERBOUND.get(Probe.TYPE.id())
                            .handler().accept(probe, new ServerPayloadContext(context.player())));

            PayloadTypeRegistry.clientboundPlay().register(ProbeAck.TYPE, ProbeAck.CODEC);
            if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
                // Only the latest answer is kept. Each new ack overwrites the previous one.
                ClientPayloadReceivers.register(ProbeAck.TYPE, (ack, context) -> probeAck = ack);
            }
        }
    }

    /*-----------------------------------------------------------------------------------------------
     * Send path
     *-----------------------------------------------------------------------------------------------*/

    /**
     * Records the codec and handler of a serverbound channel, so its oversized payloads can be encoded for
     * splitting and reassembled on arrival.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T extends CustomPacketPayload> void remember(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                         BiConsumer<T, IPayloadContext> handler) {
        // The casts let a single map hold every channel. The entry is only ever used with payloads
        // of its own type, found by their id.
        SERVERBOUND.put(type.id(), new Serverbound((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec,
                (BiConsumer) handler));
    }

    /**
     * Serializes {@code payload} and decides whether it needs splitting.
     *
     * @return the serialized bytes if they exceed one chunk, or {@code null} if the payload fits and should
     *         be sent whole. {@code null} is also returned for a channel that was never remembered.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    static byte[] encodeIfOversized(CustomPacketPayload payload, RegistryAccess registryAccess) {
        Serverbound entry = SERVERBOUND.get(payload.type().id());
        if (entry == null) {
            return null;
        }

        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        try {
            entry.codec().encode(buf, payload);
            // The split threshold is CHUNK_BYTES. Example: 30000 bytes are sent whole, while 30001
            // bytes become two chunks of 30000 and 1.
            if (buf.readableBytes() <= CHUNK_BYTES) {
                return null;
            }

            byte[] bytes = new byte[buf.readableBytes()];
            buf.getBytes(buf.readerIndex(), bytes);
            // A message over the cap is refused here rather than sent, because the receiver would
            // discard it after buffering up to 8 MiB.
            if (bytes.length > MAX_TOTAL_BYTES) {
                throw new IllegalArgumentException("Refusing to send " + bytes.length
                        + " bytes for " + payload.type().id() + ": the server's reassembly cap is " + MAX_TOTAL_BYTES);
            }
            return bytes;
        } finally {
            // The buffer is released on every path, including the early return and the exception.
            buf.release();
        }
    }

    /**
     * Slices {@code bytes} into chunks of at most {@link #CHUNK_BYTES}; the final chunk is flagged as last.
     */
    static List<Chunk> chunks(Identifier target, byte[] bytes) {
        List<Chunk> result = new ArrayList<>();
        // Example: 65000 bytes give chunks of 30000, 30000 and 5000, and only the third has last
        // set. An empty array gives no chunks.
        for (int offset = 0; offset < bytes.length; ) {
            int length = Math.min(CHUNK_BYTES, bytes.length - offset);
            boolean last = offset + length >= bytes.length;
            result.add(new Chunk(target, last, Arrays.copyOfRange(bytes, offset, offset + length)));
            offset += length;
        }
        LOGGER.debug("Split {} bytes for {} into {} chunk(s)", bytes.length, target, result.size());
        return result;
    }

    /*-----------------------------------------------------------------------------------------------
     * Receive path
     *-----------------------------------------------------------------------------------------------*/

    /**
     * Folds one incoming chunk into the player's {@link Accumulator}. When the last chunk of a message
     * arrives, the reassembled bytes are decoded with the channel's codec and handed to its handler.
     */
    private static void receive(Chunk chunk, ServerPlayer from) {
        UUID id = from.getUUID();
        // Only one message per player is assembled at a time. Chunks are expected in send order.
        Accumulator acc = PENDING.computeIfAbsent(id, key -> new Accumulator());
        // Two different channels must never interleave: their bytes mean different codecs. Restart rather
        // than glue them together.
        if (acc.target != null && !acc.target.equals(chunk.target())) {
            LOGGER.warn("Discarding a split message for {} from {}: interleaved with {}",
                    acc.target, from.getGameProfile().name(), chunk.target());
            acc = new Accumulator();
            PENDING.put(id, acc);
        }
        acc.target = chunk.target();
        // The total is checked before the chunk is stored, so the buffered data never exceeds
        // MAX_TOTAL_BYTES.
        acc.total += chunk.data().length;
        if (acc.total > MAX_TOTAL_BYTES) {
            PENDING.remove(id);
            LOGGER.warn("Discarding a split message from {}: it exceeded {} bytes", from.getGameProfile().name(), MAX_TOTAL_BYTES);
            return;
        }
        acc.chunks.add(chunk.data());
        if (!chunk.last()) {
            return;
        }
        // Cleared before decoding, so a failed decode or a throwing handler leaves no stale state
        // for the next message.
        PENDING.remove(id);

        Serverbound entry = SERVERBOUND.get(chunk.target());
        if (entry == null) {
            LOGGER.warn("Reassembled a split message for unknown payload {} from {}", chunk.target(), from.getGameProfile().name());
            return;
        }

        // total is the exact sum of the stored chunk lengths, so the copy fills this array with no
        // gaps.
        byte[] full = new byte[acc.total];
        int offset = 0;
        for (byte[] part : acc.chunks) {
            System.arraycopy(part, 0, full, offset, part.length);
            offset += part.length;
        }
        // Decodes against the sender's registries, the same way a payload sent whole is decoded.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(full), from.level().registryAccess());
        CustomPacketPayload payload;
        try {
            // Only decode failures are caught and logged. Exceptions from the handler propagate.
            payload = entry.codec().decode(buf);
        } catch (RuntimeException e) {
            LOGGER.warn("Could not decode a reassembled {} ({} bytes) from {}", chunk.target(), full.length, from.getGameProfile().name(), e);
            return;
        }
        // Called directly, with the same context type as a payload sent whole. Scheduling onto the
        // main thread is left to the handler.
        entry.handler().accept(payload, new ServerPayloadContext(from));
    }

    /**
     * The last {@link ProbeAck} received from the server.
     */
    @Nullable
    private static volatile ProbeAck probeAck;

    @Nullable
    public static ProbeAck probeAck() {
        return probeAck;
    }

    /**
     * Whether the probe channels are registered, which happens only in a development environment.
     */
    public static boolean probeAvailable() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    private record Serverbound(StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec,
                               BiConsumer<CustomPacketPayload, IPayloadContext> handler) {}

    /**
     * One message in progress, with the channel it is being assembled for.
     */
    private static final class Accumulator {
        private Identifier target;
        private final List<byte[]> chunks = new ArrayList<>();
        /**
         * Bytes buffered so far for target. It stays at or below MAX_TOTAL_BYTES, so it cannot
         * overflow an int.
         */
        private int total;
    }

    /**
     * One slice of a split payload: the target channel, whether it is the last slice, and its bytes.
     */
    public record Chunk(Identifier target, boolean last, byte[] data)
            implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<Chunk> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mcjtylib", "split"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Chunk> CODEC =
                StreamCodec.of((buf, chunk) -> {
                    // Write and read order must match: target, then last, then the length-prefixed
                    // data.
                    buf.writeIdentifier(chunk.target());
                    buf.writeBoolean(chunk.last());
                    buf.writeByteArray(chunk.data());
                }, buf -> new Chunk(buf.readIdentifier(), buf.readBoolean(), buf.readByteArray()));

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * A development-only probe sent by the client; the server answers it with a {@link ProbeAck}.
     */
    public record Probe(byte[] data) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<Probe> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mcjtylib", "split_probe"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Probe> CODEC =
                StreamCodec.of((buf, probe) -> buf.writeByteArray(probe.data()),
                        buf -> new Probe(buf.readByteArray()));

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The server's answer to a {@link Probe}: the length and hash of the data it received.
     */
    public record ProbeAck(int length, int hash) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<ProbeAck> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mcjtylib", "split_probe_ack"));

        public static final StreamCodec<RegistryFriendlyByteBuf, ProbeAck> CODEC =
                StreamCodec.of((buf, ack) -> {
                    // The length is a VarInt and the hash a fixed 4-byte int. The reader must use
                    // the same order and encodings.
                    buf.writeVarInt(ack.length());
                    buf.writeInt(ack.hash());
                }, buf -> new ProbeAck(buf.readVarInt(), buf.readInt()));

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
