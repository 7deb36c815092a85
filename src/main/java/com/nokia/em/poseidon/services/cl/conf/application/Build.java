package com.nokia.em.poseidon.services.cl.conf.application;

/**
 * Class representing build attribute
 * i.e. 
 * <build>6</build>
 */
public class Build extends ValueProvider {
    /**
     * Leaves the value to the ValueProvider default.
     */
    public Build() {
        super();
    }
    
    public Build(String value) {
        super(value);
    }
}
