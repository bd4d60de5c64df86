package mcjty.lib.fabric.network.codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * A StreamCodec factory with the same name and shape as NeoForge's, so ported
 * payload code can build its codecs the same way.
 */
public final class NeoForgeStreamCodecs {

    private NeoForgeStreamCodecs() {}

    /** Encodes the enum value as its ordinal in a VarInt. */
    public static <T extends Enum<T>> StreamCodec<FriendlyByteBuf, T> enumCodec(Class<T> enumClass) {
        // Read once and reused. Ordinals are the wire format, so reordering constants changes what
        // peers decode; an out-of-range VarInt throws ArrayIndexOutOfBoundsException.
        T[] values = enumClass.getEnumConstants();
        return StreamCodec.of(
                (buf, value) -> buf.writeVarInt(value.ordinal()),
                buf -> values[buf.readVarInt()]);
    }
}
