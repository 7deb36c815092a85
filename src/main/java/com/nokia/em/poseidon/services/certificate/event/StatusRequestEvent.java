package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * General Status Request Event - to be used to check the status of the OAM
 * application.
 */
public class StatusRequestEvent extends EventObject {

    /**
     * Construct a new event comprising source.
     *
     * @param aSource Property event source
     */
    public StatusRequestEvent(Object aSource) {
        // This event has no payload; the receiver replies with a StatusEvent.
        super(aSource);
    }
}
