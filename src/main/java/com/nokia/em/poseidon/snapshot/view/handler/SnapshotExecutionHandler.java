package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Implementations start the per-mediator save work for one snapshot, writing into subfolders of
 * the given temporary directory.
 */
public interface SnapshotExecutionHandler {
    /**
     * Executes snapshot using given level and directory.
     *
     * @param level snapshot level
     * @param snapshotTempDir temporary directory
     * @throws MalformedURLException
     */
    void execute(PSnapshotConst.SNAPSHOT_LEVEL level, File snapshotTempDir)
            throws MalformedURLException;
}
