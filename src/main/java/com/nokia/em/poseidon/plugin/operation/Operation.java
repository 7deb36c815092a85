package com.nokia.em.poseidon.plugin.operation;

/**
 * An operation; operations declared in a configuration are invoked when it is executed.
 */
public interface Operation {
    /**
     * Runs the operation.
     * 
     * @throws OperationException
     *             if the operation fails
     */
    void invoke() throws OperationException;
}
