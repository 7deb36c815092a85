/*
 * Passes snapshot progress events to a step-progress listener and keeps a map from each operation
 * to its progress task for renaming steps.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressListener;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.gui.snapshot.StepProgressAdapter;
import com.nokia.em.poseidon.services.snapshot.operations.PSnapshotCommonOperation;

import java.util.List;
import java.util.Map;

public class DefaultProgressHandler implements ProgressHandler {

    private PStepProgressListener myStepProgressListener;

    private Map<PSnapshotCommonOperation, PStepProgressTask> myOperationToTasks;

    public DefaultProgressHandler(Map<PSnapshotCommonOperation, PStepProgressTask> operationToTasks, PStepProgressListener stepProgressListener) {
        myStepProgressListener = stepProgressListener;
        myOperationToTasks = operationToTasks;

    }

    @Override
    public void updateStepDescription(PSnapshotCommonOperation operation) {
        // Requires the listener to be a StepProgressAdapter; any other listener, such as the
        // command-line one, makes this cast throw ClassCastException.
        StepProgressAdapter adapter = (StepProgressAdapter) myStepProgressListener;

        // The operation must be a key in the map; an unknown operation gives a null task and the
        // next line throws NullPointerException.
        PStepProgressTask task = myOperationToTasks.get(operation);
        task.setOperationName(operation.getName());
        adapter.updateStepDescription(new PStepProgressEvent(task));

    }

    @Override
    public void taskUpdated(PStepProgressEvent event) {
        myStepProgressListener.taskUpdated(event);
    }

    /**
     * Cancellation and start are both forwarded as taskUpdated, so the listener sees them as
     * ordinary task updates.
     */
    @Override
    public void taskCancelled(PStepProgressEvent event) {
        myStepProgressListener.taskUpdated(event);

    }

    @Override
    public void taskStarted(PStepProgressEvent event) {
        myStepProgressListener.taskUpdated(event);

    }

    @Override
    public void operationCompleted(PStepProgressEvent event) {
        myStepProgressListener.operationCompleted(event);

    }

    @Override
    public void setProgressTasks(List<PStepProgressTask> snapshotSavingProgressTasks) {
        myStepProgressListener.setProgressTasks(snapshotSavingProgressTasks);

    }

}
