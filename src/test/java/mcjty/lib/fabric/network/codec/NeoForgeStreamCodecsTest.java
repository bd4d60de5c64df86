/*
 * Encodes every TimeUnit constant into one buffer, decodes them back in the same order and checks
 * that no bytes remain, so the enum codec neither loses values nor writes extra.
 */
package mcjty.lib.fabric.network.codec;

import io.netty.buffer.Unpooled;
import java.util.concurrent.TimeUnit;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.assertEquals;

class NeoForgeStreamCodecsTest {
    @Test
    void enumCodecRoundTrips() {
        var codec = NeoForgeStreamCodecs.enumCodec(TimeUnit.class);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        for (TimeUnit u : TimeUnit.values()) codec.encode(buf, u);
        for (TimeUnit u : TimeUnit.values()) assertEquals(u, codec.decode(buf));
        assertEquals(0, buf.readableBytes());
    }
}
