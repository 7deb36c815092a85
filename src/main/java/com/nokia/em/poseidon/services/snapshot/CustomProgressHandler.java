/*
 * Bridges the ProgressHandler callbacks to the snapshot-saving observers. Every callback wraps its
 * argument in a SaveSnapshotServiceEvent tagged with a state (STARTED, UPDATE_PROGRESS,
 * OPERATION_COMPLETED, CANCEL, UPDATE_TASK or UPDATE_DESCRIPTION) and passes it to the static
 * SnapshotSavingObserverManager.notifyListeners. Only updateStepDescription uses the
 * operation-to-task map given at construction, to find the task whose shown name must change. The
 * handler keeps no other state, so observers receive notifications in the same order the callbacks
 * are called.
 */
package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.services.snapshot.event.SaveSnapshotServiceEvent;
import com.nokia.em.poseidon.services.snapshot.observer.manager.SnapshotSavingObserverManager;
import com.nokia.em.poseidon.services.snapshot.operations.PSnapshotCommonOperation;
import com.nokia.em.poseidon.snapshot.view.handler.ProgressHandler;

import java.util.List;
import java.util.Map;

public class CustomProgressHandler implements ProgressHandler {

    /**
     * The map is stored as given, not copied, so entries the caller adds or changes later are seen
     * by updateStepDescription.
     */
    public CustomProgressHandler(Map<PSnapshotCommonOperation, PStepProgressTask> operationToTasks) {
        myOperationToTasks = operationToTasks;
    }

    @Override
    public void updateStepDescription(PSnapshotCommonOperation operation) {
        // The operation must be a key of the map; otherwise task is null and the next line throws
        // NullPointerException.
        final PStepProgressTask task = myOperationToTasks.get(operation);
        task.setOperationName(operation.getName());

        // A progress event is built from the looked-up task here, because this callback receives
        // only the operation and no event.
        SnapshotSavingObserverManager.notifyListeners(
                new SaveSnapshotServiceEvent(SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.UPDATE_DESCRIPTION,
                        new PStepProgressEvent(task)));
    }

    @Override
    public void taskUpdated(PStepProgressEvent event) {
        SnapshotSavingObserverManager.notifyListeners(new SaveSnapshotServiceEvent(
                SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.UPDATE_PROGRESS, event));
    }

    @Override
    public void operationCompleted(PStepProgressEvent event) {
        SnapshotSavingObserverManager.notifyListeners(new SaveSnapshotServiceEvent(
                SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.OPERATION_COMPLETED,
                event));
    }

    @Override
    public void setProgressTasks(List<PStepProgressTask> snapshotSavingProgressTasks) {
        // Unlike the other callbacks, this one sends the whole task list instead of a single
        // progress event.
        SnapshotSavingObserverManager.notifyListeners(new SaveSnapshotServiceEvent(
                SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.UPDATE_TASK,
                snapshotSavingProgressTasks));
    }

    @Override
    public void taskStarted(PStepProgressEvent event) {
        SnapshotSavingObserverManager.notifyListeners(new SaveSnapshotServiceEvent(
                SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.STARTED,
                event));
    }

    @Override
    public void taskCancelled(PStepProgressEvent event) {
        SnapshotSavingObserverManager.notifyListeners(new SaveSnapshotServiceEvent(
                SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.CANCEL,
                event));
    }

    private Map<PSnapshotCommonOperation, PStepProgressTask> myOperationToTasks;

}
