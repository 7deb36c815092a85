/*
 * Static registry that fans each save-snapshot event out to every registered listener. Listeners
 * are added one at a time and can only be dropped all together; notifyListeners maps the event's
 * state to the matching handler and passes the payload through unchanged.
 */
package com.nokia.em.poseidon.services.snapshot.observer.manager;

import com.nokia.em.poseidon.services.snapshot.event.SaveSnapshotServiceEvent;
import com.nokia.em.poseidon.services.snapshot.listener.SaveSnapshotServiceListener;

import java.util.ArrayList;
import java.util.List;

public final class SnapshotSavingObserverManager {

	/**
	 * Created lazily by the first addListener, so it is null until then; removeAll and
	 * notifyListeners treat null as no listeners. Duplicates are kept, so a listener added twice
	 * is called twice per event.
	 */
	private static List<SaveSnapshotServiceListener> listeners;

	public static void addListener(SaveSnapshotServiceListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<SaveSnapshotServiceListener>();
		}
		listeners.add(listener);
	}

	public static void removeAll() {
		if (listeners != null) {
			listeners.clear();
		}

	}

	public static void notifyListeners(SaveSnapshotServiceEvent state) {
		if (listeners != null && !listeners.isEmpty()) {
			// Dispatch runs over a copy, so a handler that adds listeners or calls removeAll does
			// not disturb this loop; listeners added meanwhile hear only later events.
			List<SaveSnapshotServiceListener> copyOfListeners = new ArrayList<SaveSnapshotServiceListener>(listeners);
			for (SaveSnapshotServiceListener listener : copyOfListeners) {
				// The event and its state must be non-null, otherwise this comparison throws.
				if (state.getState().equals(SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.UPDATE_TASK)) {
					listener.handleUpdateTasks(state.getData());
				} else if (state.getState().equals(SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.CANCEL)) {
					listener.handleCancel(state.getData());
				} else if (state.getState().equals(SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.OPERATION_COMPLETED)) {
					listener.handleCompleted(state.getData());
				} else if (state.getState().equals(SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.STARTED)) {
					listener.handleStarted(state.getData());
				} else if (state.getState().equals(SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.FAILED)) {
					listener.handleFailed(state.getData());
				} else if (state.getState().equals(SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.UPDATE_PROGRESS)) {
					listener.handleUpdateProgress(state.getData());
				} else if (state.getState().equals(SaveSnapshotServiceEvent.SAVE_SNAPSHOT_EVENT_STATE.UPDATE_DESCRIPTION)) {
					listener.handleUpdateDescription(state.getData());
				}

			}
		}
	}
}
