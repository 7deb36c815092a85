package com.nokia.em.poseidon.gui.snapshot;

/**
 * Immutable pair of a short title and longer details, both returned exactly as given, including
 * null.
 */
public class PSaveSnapshotInAvailabilityDetails {
    private String myText;
    private String myDetails;
    
    /**
     * Container for texts providing details for problem analysis why save snapshot is not currently available.
     * 
     * @param text a short text describing problem.
     * @param details detailed error information for the customer
     */
    public PSaveSnapshotInAvailabilityDetails(String text, String details) {
        myText = text;
        myDetails = details;
    }
    
    /**
     * Returns a short text describing a problem why save snapshot is not currently available  
     * @return the title description.
     */
    public String getTitle() {
        return myText;
    }
    
    /**
     * Returns  detailed error information for the customer 
     * @return the details
     */
    public String getDetails() {
        return myDetails;
    }
}
