package com.nokia.em.poseidon.services.cl.conf.application;

/**
 * Class representing MR. i.e. <interfaceVersion type="11"> <major>1</major>
 * <minor>0</minor> <build>1</build> <mr>123</mr> </interfaceVersion>
 * 
 */
public class MR {
    private String myValue;

    public void setValue(String value) {
        myValue = value;
    }

    public String getValue() {
        return myValue;
    }
    
    /**
     * Throws NumberFormatException if the value is null or not a decimal integer.
     */
    public int getValueAsInt() {
        return Integer.parseInt(myValue);
    }
}
