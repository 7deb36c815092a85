package com.nokia.em.poseidon.services.snapshot.cancelling;

/**
 * Main interface for cancelling.
 */
public interface SnapshotCancellingHandler {
  /** Get subject for notifying listeners when processing is done. */
  SnapshotCancellingObserverManager getCancellingSubject();
}
