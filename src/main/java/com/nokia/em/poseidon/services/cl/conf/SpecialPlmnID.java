package com.nokia.em.poseidon.services.cl.conf;

/**
 * Class representing one special PLMN id
 * i.e.
 * <SpecialPlmnIDs><SpecialPlmnID>24405</SpecialPlmnID></SpecialPlmnIDs>
 */
public class SpecialPlmnID {
    private String myValue;

    /**
     * This constructor leaves the value null.
     */
    public SpecialPlmnID() {
    }

    public SpecialPlmnID(String value) {
        myValue = value;
    }
}
