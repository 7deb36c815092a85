package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;

/**
 * Told by a PSnapshotMediator how its snapshot saving goes: each task started (with the time in
 * milliseconds it may take before the mediator is checked for liveness) and updated, and how the
 * saving ended.
 */
public interface PSnapshotChangeListener {

    public void taskStarted(PStepProgressEvent event, int timeout);

    public void taskUpdated(PStepProgressEvent event);

    /**
     * The source tells which mediator ended, so one listener can follow several mediators.
     */
    public void savingCompleted(PSnapshotMediator source);

    public void savingCancelled(PSnapshotMediator source);

    public void savingFailed(PSnapshotMediator source);

}
