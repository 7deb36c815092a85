/*
 * Accumulates Adaptation entries in insertion order, keeping duplicates, and exposes the internal
 * list directly instead of a copy.
 */
package com.nokia.em.poseidon.services.cl.conf;

import java.util.ArrayList;
import java.util.List;

public class FrozenAdaptationVersionMapping {
    private List<Adaptation> myAdaptationList = new ArrayList<Adaptation>(5);
    
    public void add(Adaptation adaptation) {
        myAdaptationList.add(adaptation);
    }
    
    public List<Adaptation> getAdaptationList() {
        return myAdaptationList;
    }
}
