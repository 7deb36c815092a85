package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.List;

/**
 * Class representing localisation
 * i.e. 
 * <localisation>
 *      <bundle>help.bundle.string.properties</bundle>
 *     ...
 */
public class Localisation {
    /**
     * Null until setLocalisationBundles is called; toString then prints "Bundles: null".
     */
    List<LocalisationBundle> myBundles;
    
    /**
     * Set all the added bundles
     * @param bundles
     */
    public void setLocalisationBundles(List<LocalisationBundle> bundles) {
        myBundles = bundles;
    }
    
    /**
     * Get all the added bundles
     * @return bundles
     */
    public List<LocalisationBundle> getLocalisationBundles()  {
        return myBundles;
    }
    
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("Bundles: ");
        stringBuffer.append(myBundles);
        return stringBuffer.toString();
    }
}
