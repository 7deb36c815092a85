package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Event for requesting Observer to perform remote polling.
 */
@SuppressWarnings("serial")
public class PollingRequestEvent extends EventObject {

    /**
     * Carries only the source, because the request needs no other data.
     */
    public PollingRequestEvent(Object source) {
        super(source);
    }
}
