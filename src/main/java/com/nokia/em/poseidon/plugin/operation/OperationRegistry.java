/*
 * Keeps the operations in the order added and tells the registry listeners of each one; close
 * drops those listeners through the base class, then forgets the operations.
 */
package com.nokia.em.poseidon.plugin.operation;

import com.nokia.em.poseidon.plugin.registry.PluginRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the operations declared in the configurations.
 */
public class OperationRegistry extends PluginRegistry {
    private final List<Operation> myOperations = new CopyOnWriteArrayList<Operation>();

    /**
     * Creates the default registry.
     */
    public OperationRegistry() {
    }

    public void add(Operation operation) {
        // The same operation added twice is kept twice and announced twice.
        myOperations.add(operation);
        fireItemAdded(operation);
    }

    @Override
    public void close() {
        super.close();
        myOperations.clear();
    }
}
