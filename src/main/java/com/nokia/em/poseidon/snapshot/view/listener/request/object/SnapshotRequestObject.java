/*
 * Holds, unchanged, the level, target file and notes of one save snapshot request; it has no
 * setters, so a request cannot change after it is built.
 */
package com.nokia.em.poseidon.snapshot.view.listener.request.object;

import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;

/**
 * What the user asked to save: level, target file and notes.
 */
public class SnapshotRequestObject {

    private PSnapshotConst.SNAPSHOT_LEVEL myLevel;

    private File myLocation;

    private String myNotes;

    /**
     * Stores the values exactly as given, with no checks, so any of them may be null.
     */
    public SnapshotRequestObject(PSnapshotConst.SNAPSHOT_LEVEL level, File location, String notes) {
        myLevel = level;
        myLocation = location;
        myNotes = notes;
    }

    public PSnapshotConst.SNAPSHOT_LEVEL getLevel() {
        return myLevel;
    }

    public File getLocation() {
        return myLocation;
    }

    public String getNotes() {
        return myNotes;
    }

}
