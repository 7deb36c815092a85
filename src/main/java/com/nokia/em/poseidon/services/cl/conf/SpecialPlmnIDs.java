/*
 * Accumulates SpecialPlmnID entries in insertion order without duplicate checks; the getter
 * returns the internal list itself.
 */
package com.nokia.em.poseidon.services.cl.conf;

import java.util.ArrayList;
import java.util.List;

public class SpecialPlmnIDs {
    private List<SpecialPlmnID> mySpecialPlmnID = new ArrayList<SpecialPlmnID>(5);
    
    public void add(SpecialPlmnID specialPlmnID) {
        mySpecialPlmnID.add(specialPlmnID);
    }
    
    public List<SpecialPlmnID> getSpecialPlmnID() {
        return mySpecialPlmnID;
    }
}
