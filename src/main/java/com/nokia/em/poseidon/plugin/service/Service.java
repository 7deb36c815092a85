package com.nokia.em.poseidon.plugin.service;

/**
 * A Poseidon service: registered in the {@link ServiceRegistry} under an interface and started and stopped by the
 * framework.
 */
public interface Service {
    /**
     * Starts the service.
     */
    void start();

    /**
     * Stops the service.
     */
    void stop();
}
