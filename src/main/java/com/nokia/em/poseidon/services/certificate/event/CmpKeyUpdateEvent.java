package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Signals EM application to initiate CMP Key Update procedure.
 */
public class CmpKeyUpdateEvent extends EventObject {

    /**
     * Construct a new event for CMP Key Update procedure.
     *
     * @param aSource Source instance
     */
    public CmpKeyUpdateEvent(Object aSource) {
        // This event carries nothing but its source; the request itself is the signal.
        super(aSource);
    }
}
