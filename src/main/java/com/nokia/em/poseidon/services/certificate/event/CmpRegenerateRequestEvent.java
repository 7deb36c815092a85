package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Signals EM application to initiate CMP Certificate Regeneration procedure.
 */
public class CmpRegenerateRequestEvent extends EventObject {

    /**
     * Construct a new event for CMP Certificate Regeneration procedure.
     *
     * @param aSource Source instance
     */
    public CmpRegenerateRequestEvent(Object aSource) {
        // This event has no payload; it only asks for certificate regeneration.
        super(aSource);
    }
}
