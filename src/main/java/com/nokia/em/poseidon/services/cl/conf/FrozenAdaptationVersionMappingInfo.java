/*
 * Pairs one SpecialPlmnIDs group with one Adaptations group; both stay null until their setters
 * run, so callers must null-check the getters.
 */
package com.nokia.em.poseidon.services.cl.conf;

public class FrozenAdaptationVersionMappingInfo {
    private SpecialPlmnIDs mySpecialPlmnIDs;
    private Adaptations myAdaptations;
    
    public SpecialPlmnIDs getSpecialPlmnIDs() {
        return mySpecialPlmnIDs;
    }
    
    public void setSpecialPlmnIDs(SpecialPlmnIDs SpecialPlmnIDs) {
        this.mySpecialPlmnIDs = SpecialPlmnIDs;
    }
    
    public Adaptations getAdaptations() {
        return myAdaptations;
    }
    
    public void setAdaptations(Adaptations Adaptations) {
        this.myAdaptations = Adaptations;
    }
}
