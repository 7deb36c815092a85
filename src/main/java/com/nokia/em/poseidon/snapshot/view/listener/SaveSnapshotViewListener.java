package com.nokia.em.poseidon.snapshot.view.listener;

import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;

/**
 * Save snapshot view listener interface.
 */
public interface SaveSnapshotViewListener {

    /**
     * Starts saving snapshot with given level and to given location.
     *
     * @param level {@link PSnapshotConst.SNAPSHOT_LEVEL} level of snapshot saving operation
     * @param location {@link File}
     * @param notes {@link String}
     */
    public void startSavingSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File location, String notes);

    /**
     * Starts saving snapshot with given level and to given location.
     *
     * @param level {@link PSnapshotConst.SNAPSHOT_LEVEL} level of snapshot saving operation
     * @param location {@link File}
     * @param notes {@link String}
     * @param cancelTime time interval in seconds to cancel the snapshot.
     */
    void startSavingSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File location, String notes, int cancelTime);

}
