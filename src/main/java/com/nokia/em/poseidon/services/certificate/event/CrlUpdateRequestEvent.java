package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Signals EM application to initiate CRL update procedure.
 */
public class CrlUpdateRequestEvent extends EventObject {

    /**
     * Construct a new event for CRL update procedure.
     *
     * @param aSource Source instance
     */
    public CrlUpdateRequestEvent(Object aSource) {
        // This event has no payload; it only asks for a CRL update.
        super(aSource);
    }
}
