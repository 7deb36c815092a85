package com.nokia.em.poseidon.snapshot.controller.guilistener;

import com.nokia.em.poseidon.services.snapshot.PSnapshotGuiListener;

/**
 * SaveSnapshotGuiListener as provided by plugins.
 */
public interface SaveSnapshotGUIListenerController {

    /**
     * Add specified gui listener.
     */
    public void addGuiListener(PSnapshotGuiListener listener);
    
    /**
     * Removes specified gui listener.
     */
    public void removeGuiListener(PSnapshotGuiListener listener);
}
