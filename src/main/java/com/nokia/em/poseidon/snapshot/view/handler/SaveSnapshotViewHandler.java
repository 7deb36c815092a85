package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.gui.snapshot.PSnapshotController;

/**
 * Save snapshot view handler interface.
 */
public interface SaveSnapshotViewHandler {

    /**
     * Shows message.
     *
     * @param type message type
     */
    public void showMessage(PSnapshotController.ErrorType type);

    /**
     * Shows message.
     *
     * @param type message type
     * @param info additional info
     */

    public void showMessage(PSnapshotController.ErrorType type, Object[] info);

}
