/*
 * Carries one save-snapshot notification: a state from the fixed set below plus an optional
 * payload whose type depends on that state, which the observer manager routes to the matching
 * listener method.
 */
package com.nokia.em.poseidon.services.snapshot.event;

public class SaveSnapshotServiceEvent {

	public enum SAVE_SNAPSHOT_EVENT_STATE {
		UPDATE_TASK, CANCEL, OPERATION_COMPLETED, STARTED, FAILED, UPDATE_PROGRESS, UPDATE_DESCRIPTION
	}

	private SAVE_SNAPSHOT_EVENT_STATE myState;
	private Object myData;

	public SaveSnapshotServiceEvent(SAVE_SNAPSHOT_EVENT_STATE state) {
		this(state, null);
	}

	public SaveSnapshotServiceEvent(SAVE_SNAPSHOT_EVENT_STATE state, Object data) {
		myState = state;
		myData = data;
	}

	public SAVE_SNAPSHOT_EVENT_STATE getState() {
		return myState;
	}

	public Object getData() {
		return myData;
	}

}
