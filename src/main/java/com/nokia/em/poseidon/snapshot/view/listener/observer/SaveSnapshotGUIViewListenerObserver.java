package com.nokia.em.poseidon.snapshot.view.listener.observer;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.snapshot.view.SaveSnapshotGUIView;

/**
 * Keeps the save snapshot GUI view up to date: marks it saving or not, and removes it from the
 * runtime and destroys it when its progress dialog is closed.
 */
public class SaveSnapshotGUIViewListenerObserver implements SaveSnapshotViewObserver {

    private SaveSnapshotGUIView myView;

    public SaveSnapshotGUIViewListenerObserver(SaveSnapshotGUIView view) {
        myView = view;
    }

    @Override
    public void handleSnapshotOngoing(boolean isSnapshotOngoing) {
        // The GUI view is updated with the same flag the CMD variant prints.
        myView.setSnapshotOngoing(isSnapshotOngoing);
    }

    @Override
    public void handleDestroy() {
        // The view leaves the runtime before it is destroyed, so the runtime never holds a
        // destroyed view.
        PoseidonRuntime.getRuntime().removeObject(myView);
        myView.destroy();
    }

}
