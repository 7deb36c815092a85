package com.nokia.em.poseidon.util.probe;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Measures named time spans: a probe is started and stopped by its name, and the elapsed time is logged when it
 * stops.
 */
public final class ProbeManager {
    /**
     * Both maps are keyed by probe name and are guarded by the class lock of the static
     * synchronized methods.
     */
    private static final Map<String, Long> theStartTimes = new HashMap<String, Long>();
    private static final Map<String, String> theDescriptions = new HashMap<String, String>();

    private ProbeManager() {
    }

    /**
     * Starts (or restarts) the probe of the given name.
     * 
     * @param name
     *            the probe name
     * @param description
     *            the text logged with the elapsed time
     */
    public static synchronized void startProbe(String name, String description) {
        // A restart overwrites the start time and the description of a running probe.
        theStartTimes.put(name, Long.valueOf(System.currentTimeMillis()));
        theDescriptions.put(name, description);
    }

    /**
     * Stops the probe of the given name and logs its elapsed time. A probe that is not running is ignored.
     * 
     * @param name
     *            the probe name
     */
    public static synchronized void stopProbe(String name) {
        // Both entries are removed even when no start time exists, so the maps never keep a
        // stopped probe.
        Long start = theStartTimes.remove(name);
        String description = theDescriptions.remove(name);
        if (start != null) {
            // Wall-clock milliseconds, e.g. start 1000 and stop 1250 logs "description: 250 ms".
            Logger.getLogger(ProbeManager.class).info(description + ": " + (System.currentTimeMillis() - start.longValue()) + " ms");
        }
    }
}
