package com.nokia.em.poseidon.snapshot.view.handler;

/**
 * Lets the save flow check whether its view has been closed.
 */
public interface SaveSnapshotDestroyHandler {

    /**
     * check destroyed or not
     *
     * @return boolean
     */
    public boolean isDestroyed();

}
