package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.util.List;

/**
 * Optional runtime object that lets an application use its own UI delegate for the save snapshot
 * dialog and disable snapshot levels it does not offer.
 */
public interface UIClassIDProvider
{
    /**
     * @return the UIManager key of the delegate for PSaveSnapshotView
     */
    String getUIClassID();

    /**
     * @return the levels the user cannot choose, or null for none
     */
    List<PSnapshotConst.SNAPSHOT_LEVEL> getDisabledLevels();
}
