/*
 * Wraps captured menu extra data as a custom network payload: CODEC reads and writes it by
 * delegating to MenuExtraData.STREAM_CODEC, and type() returns the fixed TYPE id so the networking
 * layer can route the payload to its handler.
 */
package mcjty.lib.fabric.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Sent by the server before opening a menu to hand the extra data to the client.
 */
public record PacketMenuExtraData(MenuExtraData data) implements CustomPacketPayload {

    public static final Type<PacketMenuExtraData> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mcjtylib", "menu_extra_data"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketMenuExtraData> CODEC = StreamCodec.composite(
        MenuExtraData.STREAM_CODEC, PacketMenuExtraData::data,
        PacketMenuExtraData::new
    );

    /**
     * Convenience constructor for raw bytes; the array is held as given by the record, not copied.
     */
    public PacketMenuExtraData(byte[] bytes) {
        this(new MenuExtraData(bytes));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
