package com.nokia.em.poseidon.frameworks.i18n;

/**
 * Thrown when an i18n configuration file can not be found, read or understood.
 */
public class ConfigurationFileParsingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConfigurationFileParsingException(String message)
    {
        super(message);
    }

    /**
     * The read or parse failure stays attached as the cause, so its stack trace reaches the log.
     */
    public ConfigurationFileParsingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
