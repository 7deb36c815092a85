package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Receiver of user authentication events.
 */
public interface EventInterceptor {

    /**
     * Processes the given event.
     * @param event the event to process
     */
    void processEvent(EventObject event);
}
