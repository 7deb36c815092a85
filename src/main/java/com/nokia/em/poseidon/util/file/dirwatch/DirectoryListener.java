package com.nokia.em.poseidon.util.file.dirwatch;

import java.nio.file.Path;

/**
 * Listener of directory changes.
 */
public interface DirectoryListener {

    /**
     * Called when a directory entry is deleted
     * @param entry
     */
    void entryDeleted(Path entry);

    /**
     * Called when a directory entry is created
     * @param entry
     */
    void entryCreated(Path entry);

    /**
     * Called when a directory entry is modified
     * @param entry
     */
    void entryModified(Path entry);
}
