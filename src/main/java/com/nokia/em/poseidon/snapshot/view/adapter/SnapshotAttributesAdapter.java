/*
 * Declares read and write access to a snapshot's module list and level, plus a notes setter, so
 * callers can work with these attributes whatever their source.
 */
package com.nokia.em.poseidon.snapshot.view.adapter;

import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.util.List;

public interface SnapshotAttributesAdapter {

    public List<PSaveSnapshotModules> getModules();

    public PSnapshotConst.SNAPSHOT_LEVEL getLevel();

    public void setLevel(PSnapshotConst.SNAPSHOT_LEVEL level);

    public void setNotes(String notes);

    public void setModules(List<PSaveSnapshotModules> modules);
}
