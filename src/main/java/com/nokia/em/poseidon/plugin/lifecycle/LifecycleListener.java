package com.nokia.em.poseidon.plugin.lifecycle;

/**
 * Listener of the Poseidon lifecycle status.
 */
public interface LifecycleListener {
    /**
     * @param newStatus
     *            the new status
     */
    void lifecycleUpdated(LifecycleStatus newStatus);
}
