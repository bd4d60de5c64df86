// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.Identifier;

// Every ByteBuf call reaches the source buffer (shared indices): swapping a little-endian
// view of it writes big-endian, as the source itself does.
public class FriendlyByteBuf extends SwappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source.order(ByteOrder.LITTLE_ENDIAN));
    }

    public FriendlyByteBuf writeVarInt(int value) {
        for (; (value & -128) != 0; value >>>= 7) {
            writeByte(value & 127 | 128);
        }
        writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 127) << shift;
            if (b >= 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length).writeBytes(bytes);
        return this;
    }

    public byte[] readByteArray() {
        int length = readVarInt();
        if (length < 0 || length > readableBytes()) {
            throw new IllegalStateException("ByteArray of " + length + " bytes, only " + readableBytes() + " readable");
        }
        byte[] bytes = new byte[length];
        readBytes(bytes);
        return bytes;
    }

    /**
     * No length limit is checked here, where the game's writeUtf and readUtf reject strings over
     * 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String text) { return writeByteArray(text.getBytes(StandardCharsets.UTF_8)); }

    public String readUtf() { return new String(readByteArray(), StandardCharsets.UTF_8); }

    public FriendlyByteBuf writeIdentifier(Identifier id) { return writeUtf(id.toString()); }

    public Identifier readIdentifier() { return Identifier.parse(readUtf()); }
}
