package com.nokia.em.poseidon.plugin.operation;

/**
 * Thrown when an {@link Operation} fails.
 */
public class OperationException extends Exception {
    /**
     * Fixed serial version of this exception's serialized form.
     */
    private static final long serialVersionUID = 1L;

    public OperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
