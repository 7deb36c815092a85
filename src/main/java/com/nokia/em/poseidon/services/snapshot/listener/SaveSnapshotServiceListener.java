/*
 * Callback set for save-snapshot progress, one handler per event state, each taking that event's
 * untyped payload.
 */
package com.nokia.em.poseidon.services.snapshot.listener;

public interface SaveSnapshotServiceListener {

	void handleUpdateTasks(Object data);

	void handleCancel(Object data);

	void handleCompleted(Object data);

	void handleStarted(Object data);

	void handleFailed(Object data);

	void handleUpdateProgress(Object data);

	void handleUpdateDescription(Object data);

}
