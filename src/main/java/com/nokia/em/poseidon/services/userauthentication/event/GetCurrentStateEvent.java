package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Observer returns state information if requested by clients.
 * <p>
 * 
 * Clients can get the current state by passing this event to Observer.processEvent().
 * Against this request, Observer returns current state encapsulated in CurrentStateEvent.
 */
@SuppressWarnings("serial")
public class GetCurrentStateEvent extends EventObject {

    /**
     * Carries nothing but the source; the reply comes back as a separate CurrentStateEvent.
     */
    public GetCurrentStateEvent(Object source) {
        super(source);
    }
}
