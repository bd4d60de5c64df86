/*
 * Wires a client and a server player together in memory and registers payload channels both before
 * and after switching the environment to client. It then checks delivery, the player each
 * handler's context reports, splitting of oversized payloads and their reassembly, the probe's
 * answer and the channel audit logged at join. Every handler stores into the shared GOT map by
 * channel id, so each test reads the last payload to reach a channel.
 */
package mcjty.lib.fabric.network;

import com.mojang.authlib.GameProfile;
import java.io.StringWriter;
import java.util.*;
import java.util.function.BiConsumer;
import mcjty.lib.fabric.McJtyLibFabric;
import mcjty.lib.fabric.eventbus.Buses;
import mcjty.lib.fabric.network.PayloadSplitter.*;
import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.*;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.*;
import static org.junit.jupiter.api.Assertions.*;

class PayloadChannelsTest {
    /**
     * One record serves every channel, because its type comes from the id it carries.
     */
    record P(Identifier id, byte[] data) implements CustomPacketPayload {
        public Type<P> type() { return new Type<>(id); }
    }
    /**
     * S is serverbound only, BI goes both ways, and SRV is clientbound and registered before the
     * switch to a client environment.
     */
    static final Identifier S = id("s"), BI = id("bi"), SRV = id("srv");
    /**
     * Per channel id, the last payload's bytes and the context's player; a later payload on the
     * same channel overwrites the entry.
     */
    static final Map<Identifier, Object[]> GOT = new HashMap<>();
    static final StringWriter LOG = new StringWriter();
    // Records the payload's bytes and the context's player, from the enqueued work.
    static final BiConsumer<P, IPayloadContext> H = (p, c) -> c.enqueueWork(() -> GOT.put(p.id(), new Object[]{p.data(), c.player()}));
    static ServerPlayer sp;
    static Minecraft mc;

    static Identifier id(String p) { return Identifier.fromNamespaceAndPath("t", p); }

    static CustomPacketPayload.Type<P> t(Identifier id) { return new CustomPacketPayload.Type<>(id); }

    static StreamCodec<RegistryFriendlyByteBuf, P> c(Identifier id) {
        // Only the bytes go on the wire; the decoder restores the id from the channel this codec
        // was made for.
        return StreamCodec.of((b, p) -> b.writeByteArray(p.data()), b -> new P(id, b.readByteArray()));
    }

    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeded with the length, so equal sizes give equal bytes on every run.
        new Random(n).nextBytes(b);
        return b;
    }

    static void logged(String s) { assertTrue(LOG.toString().contains(s), s); }

    @BeforeAll
    static void join() {
        var a = WriterAppender.createAppender(PatternLayout.newBuilder().withPattern("%m%n").build(), null, LOG, "t", false, true);
        a.start();
        ((Logger) LogManager.getRootLogger()).addAppender(a);
        System.setProperty("fabric.development", "true");
        // Registered directly while the environment is still server, so SRV gets no client
        // receiver; the unreachable-channel audit and the canSend check rely on that.
        new PayloadRegistrar("t").playToClient(t(SRV), c(SRV), H); // still a server environment
        FabricLoaderImpl.INSTANCE.setEnvironmentType(EnvType.CLIENT);
        Buses.MOD.addListener(RegisterPayloadHandlersEvent.class,
                e -> e.registrar("t").playToServer(t(S), c(S), H).playBidirectional(t(BI), c(BI), H));
        mc = new Minecraft();
        new McJtyLibFabric().onInitialize();
        MinecraftServer server = new MinecraftServer();
        GameProfile gp = new GameProfile(UUID.randomUUID(), "Joe");
        sp = new ServerPlayer(server, server.overworld(), gp);
        mc.player = new LocalPlayer(server.overworld(), gp);
        mc.setConnection(new ClientPacketListener(server.registryAccess()));
        ClientPlayNetworking.connect(sp);
        // Firing JOIN is when the handshake audit is written, so its lines are in LOG before any
        // test runs.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(sp), p -> {}, server);
    }

    @Test
    void serverChannelGetsSenderAndRunsWork() {
        ClientPacketSender.sendToServer(new P(S, new byte[]{1, 2}));
        // GOT is read right after sending, so delivery and the enqueued work finish within
        // sendToServer in this setup.
        assertArrayEquals(new byte[]{1, 2}, (byte[]) GOT.get(S)[0]);
        assertSame(sp, GOT.get(S)[1]);
    }

    @Test
    void oversizedPayloadSplitAndReassembled() {
        byte[] big = bytes(PayloadSplitter.LIMIT * 2 + 5); // sent whole, the connection would refuse it
        ClientPacketSender.sendToServer(new P(S, big));
        assertArrayEquals(big, (byte[]) GOT.get(S)[0]);
    }

    @Test
    void probeAnsweredWithLengthAndHash() {
        byte[] d = bytes(PayloadSplitter.LIMIT + 1);
        ClientPacketSender.sendToServer(new Probe(d));
        // The ack must carry the received length and Arrays.hashCode, so any lost or reordered
        // byte would change it.
        assertEquals(new ProbeAck(d.length, Arrays.hashCode(d)), PayloadSplitter.probeAck());
    }

    @Test
    void clientHandlersOnlyInClientEnvironmentBidirectionalBoth() {
        // SRV has no client receiver, so the server may not send on it.
        assertFalse(ServerPlayNetworking.canSend(sp, SRV));
        ServerPlayNetworking.send(sp, new P(BI, new byte[]{3}));
        // A clientbound payload's context reports the client's local player, while a serverbound
        // one reports sp.
        assertSame(mc.player, GOT.get(BI)[1]);
        ClientPacketSender.sendToServer(new P(BI, new byte[]{4}));
        assertSame(sp, GOT.get(BI)[1]);
    }

    @Test
    void handshakeAuditLoggedAtJoin() {
        // Only t:srv lacks a client receiver, so it alone counts as unreachable.
        logged("Joe cannot receive 1 of our clientbound channel(s): [t:srv]");
        logged("for Joe: 2 serverbound and 3 clientbound channel(s) examined, 0 missing locally, 1 unreachable");
    }

    @Test
    void reassemblyRules() {
        // Over 8 MiB: the sender refuses, and the server drops an accumulation past the cap.
        assertThrows(IllegalArgumentException.class, () -> ClientPacketSender.sendToServer(new P(S, new byte[8 << 20])));
        // 280 chunks of 30000 bytes make 8,400,000 bytes, just past the 8,388,608-byte cap, and
        // none is marked last, so the accumulation hits the cap.
        for (int i = 0; i < 280; i++) ClientPlayNetworking.send(new Chunk(S, false, new byte[30000]));
        logged("exceeded 8388608 bytes");
        // A chunk of another channel before the message restarts it rather than gluing it on.
        ClientPlayNetworking.send(new Chunk(BI, false, new byte[]{9}));
        byte[] big = bytes(40000);
        // Its first t:s chunk meets the pending t:bi piece, which is logged as interleaved rather
        // than joined, and the t:s message still arrives whole.
        ClientPacketSender.sendToServer(new P(S, big));
        assertArrayEquals(big, (byte[]) GOT.get(S)[0]);
        logged("split message for t:bi from Joe: interleaved with t:s");
        // A last chunk on a channel nobody registered is reported in the log.
        ClientPlayNetworking.send(new Chunk(id("none"), true, new byte[]{1}));
        logged("unknown payload t:none from Joe");
    }
}
