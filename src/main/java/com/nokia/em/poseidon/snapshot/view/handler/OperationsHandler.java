/*
 * Declares factories that each build one snapshot save operation from an operation name and the
 * snapshot service; CommonOperationsHandler builds each directly with those two arguments.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.services.snapshot.operations.PCopySnapshotFileOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PPackSnapshotOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PSaveLogOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PSavePropertiesOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PWriteDescOperation;

public interface OperationsHandler {
    /**
     * Each method returns a new operation object, covering log, properties, description, packing
     * and file copy steps.
     */
    PSaveLogOperation createSaveLogOperation(String operationName, PSnapshotServiceImpl service);

    PSavePropertiesOperation createSavePropertiesOperation(String operationName, PSnapshotServiceImpl service);

    PWriteDescOperation createWriteDescOperation(String operationName, PSnapshotServiceImpl service);

    PPackSnapshotOperation createPackSnapshotOperation(String operationName, PSnapshotServiceImpl service);

    PCopySnapshotFileOperation createCopySnapshotFileOperation(String operationName, PSnapshotServiceImpl service);
}
