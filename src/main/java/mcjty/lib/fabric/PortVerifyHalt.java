package mcjty.lib.fabric;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Collects the port-verify results of every phase, writes them as a verdict
 * FILE and, when armed, halts the server a few ticks later, so an unattended
 * run can be graded from outside the JVM.
 */
public final class PortVerifyHalt {
    private static final Logger LOGGER = LogManager.getLogger();

    private static final String PROPERTY = "mcjtylib.verifyPort.halt";
    private static final String RESULT_PROPERTY = "mcjtylib.verifyPort.resultFile";

    /** Server ticks to run before halting. */
    private static final int HALT_AFTER_TICKS = 3;

    /**
     * These totals are shared by all phases and are touched only inside the synchronized record
     * and writeVerdict.
     */
    private static final List<String> PROBLEMS = new ArrayList<>();
    private static final Set<String> PHASES = new LinkedHashSet<>();
    private static int checksRun;

    private static int ticks;
    /**
     * armed makes sure the tick listener is registered at most once.
     */
    private static boolean armed;

    private PortVerifyHalt() {
    }

    public static boolean enabled() {
        return Boolean.getBoolean(PROPERTY);
    }

    /** Record one phase's check count and problems. */
    public static synchronized void record(final String phase, final int checks, final List<String> problems) {
        // A phase recorded twice is listed once, but its checks and problems are added both times.
        PHASES.add(phase);
        checksRun += checks;
        for (final String problem : problems) {
            PROBLEMS.add(phase + ": " + problem);
        }
    }

    /** Begin counting ticks towards the halt. No-op unless {@link #enabled()}. */
    public static void arm() {
        if (!enabled() || armed) {
            return;
        }
        armed = true;
        LOGGER.info("[port-verify] halt armed: the server will stop itself after {} tick(s)", HALT_AFTER_TICKS);
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK
                .register(PortVerifyHalt::onTick);
    }

    private static void onTick(final MinecraftServer server) {
        ticks++;
        // Ticks 1 and 2 only count. Tick 3 writes the verdict and halts, and any later tick does
        // nothing.
        if (ticks < HALT_AFTER_TICKS) {
            return;
        }
        if (ticks > HALT_AFTER_TICKS) {
            return; // already halted
        }
        // The verdict is written before the halt, so the file is in place even if shutdown fails.
        writeVerdict();
        LOGGER.info("[port-verify] halting the server");
        server.halt(false);
    }

    /** Write the verdict file. Safe to call again: the latest call overwrites it. */
    public static synchronized void writeVerdict() {
        final List<String> lines = new ArrayList<>();
        // The result depends only on problems, so a run that recorded no phases still reads OK.
        lines.add(PROBLEMS.isEmpty() ? "RESULT: OK" : "RESULT: PROBLEMS");
        lines.add("checks: " + checksRun);
        lines.add("problems: " + PROBLEMS.size());
        lines.add("phases: " + String.join(",", PHASES));
        // A phase counts as in-world only if its name ends with ":in-world".
        final boolean inWorld = PHASES.stream().anyMatch(p -> p.endsWith(":in-world"));
        if (inWorld) {
            // Claim the join and render coverage only when an in-world phase reported.
            lines.add(
                    "skipped: nothing - an in-world pass reported, so the join and render bridges were exercised"
                            + " with a real player in a real world");
        } else {
            // Otherwise name what this run did not cover.
            lines.add(
                    "skipped: join, in-world (no player and no renderer in this run - the capability attach path"
                            + " and the render-stage bridges are NOT verified here; only a client that joins a"
                            + " real world covers those)");
        }
        for (final String problem : PROBLEMS) {
            lines.add("PROBLEM: " + problem);
        }

        // The default is a relative name, so it resolves against the working directory of the JVM.
        final Path path = Paths.get(System.getProperty(RESULT_PROPERTY, "port-verify-result.txt"));
        try {
            // The path is made absolute first so that a bare file name still yields a parent
            // directory.
            final Path parent = path.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Files.write(path, String.join(System.lineSeparator(), lines).getBytes(StandardCharsets.UTF_8));
            LOGGER.info("[port-verify] verdict written to {}", path.toAbsolutePath());
        } catch (final IOException e) {
            // A write failure is only logged, so halting still goes ahead without a verdict file.
            LOGGER.error("[port-verify] could not write the verdict file to {}", path.toAbsolutePath(), e);
        }
    }
}
