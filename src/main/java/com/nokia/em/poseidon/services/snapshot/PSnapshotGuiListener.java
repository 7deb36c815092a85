/*
 * Callbacks that tell a GUI when a snapshot operation starts and finishes, each carrying a
 * PSnapshotGuiListenerEvent.
 */
package com.nokia.em.poseidon.services.snapshot;

public interface PSnapshotGuiListener {

    public void operationStarted(PSnapshotGuiListenerEvent event);

    public void operationFinished(PSnapshotGuiListenerEvent event);
}
