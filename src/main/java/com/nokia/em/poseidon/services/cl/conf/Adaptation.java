package com.nokia.em.poseidon.services.cl.conf;

import java.util.HashMap;
import java.util.Map;

/** Class for Adaptation
 * i.e. 
 * <adaptations>
 *    <adaptation name="NOKLTE" version="11.1">
 *        <desc>NOKLTE Adaptation</desc>
 *    </adaptation>
 * </adaptations>
 */
public class Adaptation {
    public static final String ADAPTATIONID_NOKLTE = "NOKLTE";
    public static final String ADAPTATIONID_NOKLTE_ROOTMO = "LNBTS";
    
    public static final String ADAPTATIONID_EQM = "com.nokia.srbts.eqm";
    public static final String ADAPTATIONID_EQM_ROOTMO    = "EQM";
    
    public static final String ADAPTATIONID_EQMR = "com.nokia.srbts.eqmr";
    public static final String ADAPTATIONID_EQMR_ROOTMO    = "EQMR";
    
    public static final String ADAPTATIONID_MRBTS = "com.nokia.mrbts";
    public static final String ADAPTATIONID_MRBTS_ROOTMO    = "MRBTS";
    
    public static final String ADAPTATIONID_MNL = "com.nokia.srbts.mnl";
    public static final String ADAPTATIONID_MNL_ROOTMO    = "MNL";
    
    public static final String ADAPTATIONID_HWINV = "com.nokia.srbts.hwinv";
    
    public static final String SPLIT = "_";
    
    
    /**
     * Maps a root managed object name to its adaptation id, e.g. "LNBTS" to "NOKLTE". Only four
     * ids are filled in; EQMR and HWINV have no entry, so a lookup for "EQMR" returns null.
     */
    private static Map<String,String> configureViewMOAndAdaptationidMap = new HashMap<String,String>();
    static{
        configureViewMOAndAdaptationidMap.put(ADAPTATIONID_NOKLTE_ROOTMO, ADAPTATIONID_NOKLTE);
        configureViewMOAndAdaptationidMap.put(ADAPTATIONID_EQM_ROOTMO, ADAPTATIONID_EQM);
        configureViewMOAndAdaptationidMap.put(ADAPTATIONID_MRBTS_ROOTMO, ADAPTATIONID_MRBTS);
        configureViewMOAndAdaptationidMap.put(ADAPTATIONID_MNL_ROOTMO, ADAPTATIONID_MNL);
    }
    
    private String myName;
    private String myVersion;
    
    /**
     * Returns the shared static map itself, so a change made by any caller is seen by every other
     * caller.
     */
    public static Map<String, String> getConfigureViewMOAndAdaptationidMap() {
        return configureViewMOAndAdaptationidMap;
    }

    /**
     * Returns the name of the adaptation
     * @return Name of the adaptation
     */
    public String getName() {
        return myName;
    }
    
    /**
     * Set the name of the adaptation
     * @param name Name of the adaptation
     */
    public void setName(String name) {
        myName = name;
    }
    
    /**
     * Returns the version of the adaptation
     * @return Version of the adaptation
     */
    public String getVersion() {
        return myVersion;
    }
    
    /**
     * Set the version of the adaptation
     * @param version Adaptation version
     */
    public void setVersion(String version) {
        myVersion = version;
    }
    
    /**
     * Throws NullPointerException if name or version has not been set. Equal objects get equal
     * hashes because both fields feed into it.
     */
    public int hashCode() {
        return myName.hashCode() + myVersion.hashCode();
    }
    
    /**
     * Two adaptations are equal only when both name and version match; the receiver's own null
     * name or version throws.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Adaptation)) {
            return false;
        }
        Adaptation adaptation = (Adaptation)obj;
        return myName.equals(adaptation.getName()) && myVersion.equals(adaptation.getVersion());
    }

    @Override
    public String toString() {
        // Gives "name:version", e.g. "NOKLTE:11.1".
        return myName+":"+myVersion;
    }

}
