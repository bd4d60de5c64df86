/*
 * Runs a one-shot set of client checks from the end-of-tick hook, which is registered only when
 * verification is enabled. Nothing happens until a player exists and the world has rendered once.
 * Then the code sends an oversized probe if the splitter offers one, and waits up to WAIT_TICKS
 * further ticks for its acknowledgement and for model-loader verification. After that it collects
 * problems, records them with PortVerifyHalt and writes the verdict, and done keeps this to a
 * single run.
 */
package mcjty.lib.fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import mcjty.lib.fabric.client.event.RenderLevelStageEvent.Stage;
import mcjty.lib.fabric.client.model.CustomModelLoadingPlugin;
import mcjty.lib.fabric.network.ClientPacketSender;
import mcjty.lib.fabric.network.PayloadSplitter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The in-world phase of port verification, opt-in like {@link PortVerification}: once a joined world has
 * rendered, checks the render-stage bridge, the custom model loaders and (in a development environment)
 * an oversized payload's round trip, records {@code mcjtylib:in-world} with {@link PortVerifyHalt} and
 * writes the verdict.
 */
@Environment(EnvType.CLIENT)
public final class ClientPortVerification {
    private static final Logger LOGGER = LogManager.getLogger();

    /** Client ticks to wait, after the first frame, for the probe answer and the loader check. */
    private static final int WAIT_TICKS = 100;

    /**
     * State shared across ticks: the probe bytes (null until sent), the number of ticks waited,
     * and whether the verdict has been written.
     */
    private static byte[] probe;
    private static int waited;
    private static boolean done;

    private ClientPortVerification() {
    }

    public static void register() {
        if (PortVerification.enabled()) {
            ClientTickEvents.END_CLIENT_TICK.register(ClientPortVerification::onTick);
        }
    }

    private static void onTick(final Minecraft client) {
        if (done || client.player == null || McJtyLibFabricClient.worldRenderInvocations() == 0) {
            return;
        }
        if (probe == null && PayloadSplitter.probeAvailable()) {
            // Too large for one packet: it only arrives if splitting and reassembly work.
            probe = new byte[PayloadSplitter.LIMIT * 2 + 17];
            // A fixed seed gives the same bytes on every run, so a reported length or hash can be
            // compared between runs.
            new Random(7).nextBytes(probe);
            ClientPacketSender.sendToServer(new PayloadSplitter.Probe(probe));
        }
        // When no probe was sent it counts as answered, so only the loader check can hold the
        // wait.
        final boolean answered = probe == null || PayloadSplitter.probeAck() != null;
        // Because waited++ is a post-increment, the test passes while waited is 0 to 99; the 101st
        // unsatisfied tick falls through and the checks run with whatever has arrived.
        if ((!answered || !CustomModelLoadingPlugin.hasVerified()) && waited++ < WAIT_TICKS) {
            return;
        }
        done = true;
        final List<String> problems = new ArrayList<>();
        final int solid = McJtyLibFabricClient.stagePostCount(Stage.AFTER_SOLID_BLOCKS);
        final int translucent = McJtyLibFabricClient.stagePostCount(Stage.AFTER_TRANSLUCENT_BLOCKS);
        if (solid == 0 || translucent == 0) {
            problems.add("RenderLevelStageEvent not posted for every stage (solid=" + solid + ", translucent=" + translucent + ")");
        }
        if (McJtyLibFabricClient.worldRenderNullMatrix() > 0) {
            problems.add(McJtyLibFabricClient.worldRenderNullMatrix() + " world-render stage(s) had no pose stack");
        }
        if (!CustomModelLoadingPlugin.hasVerified() || !CustomModelLoadingPlugin.unusedExpectedLoaders().isEmpty()) {
            problems.add("custom model loaders (" + CustomModelLoadingPlugin.registeredLoaderCount() + ") "
                    + (CustomModelLoadingPlugin.hasVerified() ? "expected but matching NO model: "
                    + CustomModelLoadingPlugin.unusedExpectedLoaders() : "never verified"));
        }
        final PayloadSplitter.ProbeAck ack = PayloadSplitter.probeAck();
        // The ack must match both the length and the Arrays.hashCode of the sent bytes, and a
        // missing ack is reported like a mismatch.
        if (probe != null && (ack == null || ack.length() != probe.length || ack.hash() != Arrays.hashCode(probe))) {
            problems.add("a " + probe.length + "-byte probe sent through ClientPacketSender came back "
                    + (ack == null ? "with NO answer" : "as " + ack.length() + " bytes, hash " + ack.hash())
                    + ": oversized serverbound payloads do not arrive intact");
        }
        // The round-trip check only counts when a probe was sent, which gives three checks
        // otherwise.
        final int checks = probe == null ? 3 : 4;
        PortVerifyHalt.record("mcjtylib:in-world", checks, problems);
        LOGGER.info("[port-verify] in-world: {} check(s) run, {} problem(s)", checks, problems.size());
        problems.forEach(problem -> LOGGER.error("[port-verify] PROBLEM: {}", problem));
        PortVerifyHalt.writeVerdict();
    }
}
