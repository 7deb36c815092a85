package com.nokia.em.poseidon.snapshot.view.listener.observer.manager;

import com.nokia.em.poseidon.snapshot.view.listener.observer.SaveSnapshotViewObserver;
import com.nokia.em.poseidon.snapshot.view.listener.observer.event.SaveSnapshotViewListenerEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static registry of the save snapshot view observers, shared by the whole process. Events come
 * from the saving threads as well as from the event thread, so the list is copy-on-write.
 */
public final class SaveSnapshotViewListenerObserverManager {

	/**
	 * Iteration works on a snapshot of the list. Observers added or cleared while events are sent
	 * cause no ConcurrentModificationException, and the change shows from the next event on.
	 */
	private static final List<SaveSnapshotViewObserver> listeners = new CopyOnWriteArrayList<SaveSnapshotViewObserver>();

	private SaveSnapshotViewListenerObserverManager() {
	}

	public static void addListener(SaveSnapshotViewObserver listener) {
		listeners.add(listener);
	}

	public static void removeAll() {
		// Clears the list for the whole process, not one view's observers.
		listeners.clear();
	}

	public static void notifyListeners(SaveSnapshotViewListenerEvent event) {
		for (SaveSnapshotViewObserver listener : listeners) {
			if (event.getType() == SaveSnapshotViewListenerEvent.TURN_SNAPSHOT_ONGOING) {
				// Null or non-Boolean data counts as not ongoing.
				listener.handleSnapshotOngoing(Boolean.TRUE.equals(event.getData()));
			} else if (event.getType() == SaveSnapshotViewListenerEvent.DESTROY) {
				// An event of another type reaches no observer.
				listener.handleDestroy();
			}
		}
	}
}
