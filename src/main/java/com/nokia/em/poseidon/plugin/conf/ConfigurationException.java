package com.nokia.em.poseidon.plugin.conf;

/**
 * Thrown when a configuration cannot be read or executed.
 */
public class ConfigurationException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * For configuration errors that have no underlying cause.
     */
    public ConfigurationException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, such as a parse error or a failed class creation.
     */
    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
