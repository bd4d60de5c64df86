package mcjty.lib.fabric.menu;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The extra data which the server sends to the client when a menu is opened. The
 * raw buffer content is captured on the server (so the menu supplier can decode
 * it) and replayed on the client (so the screen factory can decode the same
 * content).
 */
public record MenuExtraData(byte[] bytes) {

    /**
     * Length-prefixed byte array, so the payload size travels with the packet.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MenuExtraData> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.BYTE_ARRAY, MenuExtraData::bytes,
        MenuExtraData::new
    );

    /**
     * The data for the menu currently being opened on the client; set while the
     * open-menu packet is being processed so the menu can be constructed with it.
     */
    private static MenuExtraData pending;

    /**
     * Capture extra data by passing a fresh writable buffer to the given consumer.
     */
    public static MenuExtraData capture(RegistryAccess registryAccess, Consumer<RegistryFriendlyByteBuf> dataWriter) {
        // Unpooled heap buffer that grows as the writer adds data.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        dataWriter.accept(buffer);
        // Copies exactly the readable bytes; a writer that wrote one int yields a 4-byte array.
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        return new MenuExtraData(bytes);
    }

    public static void setPending(MenuExtraData extraData) {
        pending = extraData;
    }

    public static RegistryFriendlyByteBuf takePending(RegistryAccess registryAccess) {
        MenuExtraData data = pending;
        // Cleared before use so data for one menu is never handed to the next. A missing packet
        // yields an empty buffer rather than null.
        pending = null;
        return (data == null ? new MenuExtraData(new byte[0]) : data).toBuf(registryAccess);
    }

    public RegistryFriendlyByteBuf toBuf(RegistryAccess registryAccess) {
        // Wraps the array without copying, so the buffer reads the record's bytes directly.
        return new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), registryAccess);
    }
}
