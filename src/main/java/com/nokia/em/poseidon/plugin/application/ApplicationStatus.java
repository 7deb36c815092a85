package com.nokia.em.poseidon.plugin.application;

/**
 * Status of an application, one for each lifecycle method of {@link Application}.
 */
public enum ApplicationStatus {
    /**
     * One constant per lifecycle method, in call order.
     */
    INITIALIZE, STARTUP, READY, EXIT, SHUTDOWN
}
