package com.nokia.em.poseidon.snapshot.view.listener.observer;

/**
 * Command line variant: there is no view, so the start and end of the saving are written to
 * standard output.
 */
public class SaveSnapshotCMDViewListenerObserver implements SaveSnapshotViewObserver {

    @Override
    public void handleSnapshotOngoing(boolean isSnapshotOngoing) {
        // Called with true when saving starts and false when it ends, printing one line each time.
        System.out.println(isSnapshotOngoing ? "Saving snapshot..." : "Saving snapshot finished.");
    }

    @Override
    public void handleDestroy() {
        // nothing to destroy in the command line
    }

}
