package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.services.snapshot.operations.PCopySnapshotFileOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PPackSnapshotOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PSaveLogOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PSavePropertiesOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PWriteDescOperation;

/**
 * Default factory for the fixed snapshot save operations. Each method returns a new operation
 * bound to the given name and service.
 */
public class CommonOperationsHandler implements OperationsHandler {

    /**
     * Creates the operation that saves logs into the snapshot.
     */
    @Override
    public PSaveLogOperation createSaveLogOperation(String operationName, PSnapshotServiceImpl service) {
        return new PSaveLogOperation(operationName, service);
    }

    /**
     * Creates save properties operation for snapshot.
     *
     * @param operationName
     * @param service
     *            snapshotService to be used by operation.
     * @return An instance of PSaveProperties operation.
     */
    @Override
    public PSavePropertiesOperation createSavePropertiesOperation(String operationName, PSnapshotServiceImpl service) {
        return new PSavePropertiesOperation(operationName, service);
    }

    /**
     * Creates write description operation for snapshot
     *
     * @param operationName
     *            Name of the operation.
     * @return An instance of PWriteDescOperation.
     */
    @Override
    public PWriteDescOperation createWriteDescOperation(String operationName, PSnapshotServiceImpl service) {
        return new PWriteDescOperation(operationName, service);
    }

    /**
     * Creates PPackSnapshotOperation instance
     *
     * @param operationName
     * @return A new instance of PPackSnapshotOperation
     */
    @Override
    public PPackSnapshotOperation createPackSnapshotOperation(String operationName, PSnapshotServiceImpl service) {
        return new PPackSnapshotOperation(operationName, service);
    }

    /**
     * Creates PCopySnapshotFileOperation instance
     *
     * @param operationName
     * @return A new instance of PCopySnapshotFileOperation.
     */
    @Override
    public PCopySnapshotFileOperation createCopySnapshotFileOperation(String operationName, PSnapshotServiceImpl service) {
        return new PCopySnapshotFileOperation(operationName, service);
    }

}
