// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> { };

    void report(String problem);
}
