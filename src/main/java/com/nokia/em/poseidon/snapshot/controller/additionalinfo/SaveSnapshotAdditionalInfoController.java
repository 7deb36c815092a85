package com.nokia.em.poseidon.snapshot.controller.additionalinfo;

/**
 * SaveSnapshotAdditionalInfo as provided by plugin.
 */
public interface SaveSnapshotAdditionalInfoController {
    /**
     * @return additional info as provided by plugin
     */
    public String getAdditionalInfo();
}
