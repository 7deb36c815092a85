package com.nokia.em.poseidon.plugin.lifecycle;

/**
 * Status of the Poseidon lifecycle. Before the first start the status is CLOSED.
 */
public enum LifecycleStatus {
    /** The started applications are ready. */
    RUNNING,
    /** A close request was approved; applications and services are being closed. */
    CLOSING,
    /** Everything is closed. */
    CLOSED
}
