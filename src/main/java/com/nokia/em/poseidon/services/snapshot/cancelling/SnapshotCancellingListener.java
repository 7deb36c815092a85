package com.nokia.em.poseidon.services.snapshot.cancelling;

/**
 * Interface for being notified on done cancellings.
 */
public interface SnapshotCancellingListener {
  /**
   * Called once a cancel pass has finished waiting on every mediator.
   */
  public void handleCancelling();
}
