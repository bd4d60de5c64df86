/*
 * Runs a client with port verification and self-halting switched on, then reads the verdict file.
 * The file starts with four header lines (result, check count, problem count, phases) and a
 * skipped line. One PROBLEM line follows for each failure. All four expected failures here come
 * from the startup phase.
 */
package mcjty.lib.fabric;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PortVerificationTest {

    @Test
    void verifiedClientStartWritesVerdictAndHalts(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("verdict.txt");
        System.setProperty("mcjtylib.verifyPort", "true");
        System.setProperty("mcjtylib.verifyPort.halt", "true");
        System.setProperty("mcjtylib.verifyPort.resultFile", file.toString());
        System.setProperty("fabric.development", "true");
        // Twenty ticks are requested, so the count of 3 asserted next shows that the halt property
        // cut the run short.
        MinecraftServer server = StandInHost.run("--client", "--ticks", "20");
        assertEquals(3, server.getTickCount(), "halts itself after 3 ticks");
        List<String> lines = Files.readAllLines(file);
        // 9 startup checks + 4 in-world (the probe runs in development); no mixins applied by the host,
        // and mcjtylib registers no creative tab of its own.
        assertEquals(List.of("RESULT: PROBLEMS", "checks: 13", "problems: 4",
                "phases: mcjtylib:startup,mcjtylib:in-world"), lines.subList(0, 4));
        assertTrue(lines.get(4).startsWith("skipped: nothing"));
        // Everything after the fifth line is a problem line, and the number of these lines must
        // match the header's problem count of 4.
        List<String> problems = lines.subList(5, lines.size());
        assertEquals(4, problems.size());
        assertTrue(problems.stream().allMatch(p -> p.startsWith("PROBLEM: mcjtylib:startup: ")), problems::toString);
        // Each expected failure only needs to be contained in some problem line, so the order of
        // the lines does not matter.
        for (String expected : List.of("TypedInstanceMixin did not apply", "no creative tab of this chain",
                "RedStoneWireBlockMixin did NOT apply", "LevelMixin did NOT apply")) {
            assertTrue(problems.stream().anyMatch(p -> p.contains(expected)), expected);
        }
    }
}
