package com.nokia.em.poseidon.snapshot.view.handler;

/**
 * Destroy handler for command line runs, where there is no view to close.
 */
public class CommandLineDestroyHandler implements SaveSnapshotDestroyHandler {

    /*
     * nothing to show in the command line */
    @Override
    public boolean isDestroyed() {
        // Always true, since no window is open on the command line.
        return true;
    }

}
