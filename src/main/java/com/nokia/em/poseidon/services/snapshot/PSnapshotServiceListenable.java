package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.services.snapshot.event.SnapshotCompletionEventListener;

/**
 * Interface adds listenable API to base PSnapshot interface
 */
public interface PSnapshotServiceListenable extends PSnapshotService {

    /**
     *  Set observer to get notifications about the snapshot service events.
     * @param completionListener  the observing object
     */
    public void setCompletionEventListener(SnapshotCompletionEventListener completionListener);

}
