package com.nokia.em.poseidon.snapshot.controller.snapshotsaving;

/**
 * Controller for saving snapshot. as a part of service
 * Requires service to implement canceling of ongoing snapshots.
 */
public interface SaveSnapshotWithCancelController extends SaveSnapshotController {
    
    /**
     * Cancel ongoing snapshot if there is one running.
     */
    public void cancel();
    
    /**
     * @return control if there is an ongoing snapshot being saved.
     */
    public boolean isSnapshotOngoing();
}
