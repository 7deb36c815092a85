package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Triggered when CMP Certificate regenerate procedure has succesfully ended.
 */
public class CmpRegenerateCompletedEvent extends EventObject {

    /**
     * Construct a new event when CMP Certificate regenerate procedure has succesfully finished.
     *
     * @param aSource Source instance
     */
    public CmpRegenerateCompletedEvent(Object aSource) {
        // This event has no payload; it only reports that regeneration finished.
        super(aSource);
    }
}
