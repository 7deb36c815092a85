package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;

import java.util.List;

/**
 * Modules handler interface.
 */
public interface SaveSnapshotModuleHandler {

    /**
     * Sets modules.
     *
     * @param modules list of {@link PSaveSnapshotModules} items.
     */
    void setModules(List<PSaveSnapshotModules> modules);

    /**
     * Returns modules.
     *
     * @return list of {@link PSaveSnapshotModules} items.
     */
    List<PSaveSnapshotModules> getModules();

    /**
     * Returns selected modules.
     *
     * @return list of {@link PSaveSnapshotModules} items.
     */
    List<PSaveSnapshotModules> getSelectedModules();

}
