package com.nokia.em.poseidon.plugin.conf;

/**
 * Listener told when the {@link ConfigurationManager} has executed the current configuration.
 */
public interface ConfigurationListener {
    /**
     * @param configuration
     *            the executed configuration
     */
    void configurationExecuted(Configuration configuration);
}
