package com.nokia.em.poseidon.snapshot.view.listener.observer;

/**
 * Observer of a save snapshot view, told by SaveSnapshotViewListenerObserverManager about the
 * events of the view listener.
 */
public interface SaveSnapshotViewObserver {

    /**
     * True when saving starts, false when it ends.
     */
    void handleSnapshotOngoing(boolean isSnapshotOngoing);

    /**
     * The view is going away.
     */
    void handleDestroy();

}
