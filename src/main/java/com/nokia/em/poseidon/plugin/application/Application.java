package com.nokia.em.poseidon.plugin.application;

/**
 * A Poseidon application. The {@link com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager} calls initialize,
 * startUp and ready when the application is started (the services of the configuration are started before), and
 * exit and shutDown when Poseidon closes (exit before the services are stopped, shutDown after).
 */
public interface Application {
    /**
     * @return the description of the application
     */
    AppDescription getDescription();

    /**
     * Called first when the application is started.
     */
    void initialize();

    /**
     * Called after initialize.
     */
    void startUp();

    /**
     * Called when the application is up and running.
     */
    void ready();

    /**
     * Called when closing, before the services are stopped.
     */
    void exit();

    /**
     * Called when closing, after the services are stopped.
     */
    void shutDown();
}
