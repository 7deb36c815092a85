/*
 * A major version value that may carry minors, which also become its sub-versions.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.List;

/**
 * Class representing interface major attribute
 * i.e. 
 * <major>6</major>
 */
public class Major extends ValueProvider {
    /**
     * Stays null until setMinors runs; InterfaceVersion uses that null to tell a plain major from
     * one with minors.
     */
    private List<Minor> myMinors;
    
    public Major() {
        super();
    }
    
    public Major(String value) {
        super(value);
    }
    
    /**
     * Keeps the list and passes an array copy to setSubVersions; a null list throws.
     */
    public void setMinors(List<Minor> minors){
        myMinors = minors;
        ValueProvider[] values = new ValueProvider[minors.size()];
        
        super.setSubVersions(minors.toArray(values));
    }
    
    public List<Minor> getMinors() {
        return myMinors;
    }
    
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(", Minors: ");
        stringBuffer.append(myMinors);
        return super.toString() + stringBuffer.toString();
    }
}
