/*
 * Checks that without the verify property a client run still completes its five ticks and writes
 * no verdict file, even though a result file path is configured.
 */
package mcjty.lib.fabric;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.StandInHost;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PortVerificationOffTest {

    @Test
    void withoutPropertiesNothingRunsOrIsWritten(@TempDir Path dir) {
        Path file = dir.resolve("verdict.txt");
        System.setProperty("mcjtylib.verifyPort.resultFile", file.toString());
        System.setProperty("fabric.development", "true");
        assertEquals(5, StandInHost.run("--client", "--ticks", "5").getTickCount());
        assertFalse(Files.exists(file));
    }
}
