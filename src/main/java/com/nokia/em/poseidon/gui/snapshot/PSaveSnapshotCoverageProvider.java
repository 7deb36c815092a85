package com.nokia.em.poseidon.gui.snapshot;

/**
 * Provides item details for snapshot coverage area.
 * 
 */
public interface PSaveSnapshotCoverageProvider {
    
    /**
     * Should provide a string representing coverage of snapshot data to include in "Save snapshot as" dialog under notes
     * tab.
     * 
     * @return Snapshot coverage string.
     */
    public String getSnapshotCoverage();

}
