/*
 * Keeps a synchronized tally of compat registrations keyed as compat/modid, adding counts on
 * repeat calls and logging each call at debug level; readers get an immutable snapshot.
 */
package mcjty.lib.compat;

import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Records what each compat integration registered, as {@code compat/modid} with a count.
 */
public final class CompatIntegration {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final Map<String, Integer> REGISTERED = new TreeMap<>();

    private CompatIntegration() {
    }

    public static synchronized void registered(String compat, String modid, int count) {
        // Repeat calls for the same key add up, so calls with 3 and then 2 leave 5.
        REGISTERED.merge(compat + "/" + modid, count, Integer::sum);
        LOGGER.debug("[compat] {} registered {} with {}", modid, count, compat);
    }

    public static synchronized Map<String, Integer> registrations() {
        return Map.copyOf(REGISTERED);
    }
}
