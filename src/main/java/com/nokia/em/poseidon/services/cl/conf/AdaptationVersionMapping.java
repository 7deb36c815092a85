/*
 * Holds an ordered list of Adaptation entries that grows only through add.
 */
package com.nokia.em.poseidon.services.cl.conf;

import java.util.ArrayList;
import java.util.List;

public class AdaptationVersionMapping {
    private List<Adaptation> myAdaptationList = new ArrayList<Adaptation>(5);
    
    public void add(Adaptation adaptation) {
        myAdaptationList.add(adaptation);
    }
    
    /**
     * Returns the internal list itself, so changes made by a caller show up here.
     */
    public List<Adaptation> getAdaptationList() {
        return myAdaptationList;
    }
}
