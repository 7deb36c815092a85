/*
 * Declares the progress callbacks a snapshot save reports through: step renaming, task start,
 * update and cancel, completion, and the initial task list.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.services.snapshot.operations.PSnapshotCommonOperation;

import java.util.List;

public interface ProgressHandler {

    /**
     * Relabels the progress step tied to the given operation.
     */
    void updateStepDescription(PSnapshotCommonOperation operation);

    void taskUpdated(PStepProgressEvent event);

    void taskStarted(PStepProgressEvent event);

    void taskCancelled(PStepProgressEvent event);

    void operationCompleted(PStepProgressEvent event);

    void setProgressTasks(List<PStepProgressTask> snapshotSavingProgressTasks);

}
