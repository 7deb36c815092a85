/*
 * Contract for views that begin saving a snapshot when told to.
 */
package com.nokia.em.poseidon.snapshot.view;

public interface SaveSnapshotView {

    void startSavingSnapshot();
    
}
