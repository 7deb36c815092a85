package com.nokia.em.poseidon.frameworks.event;

import java.util.EventObject;

/**
 * Receiver of events, e.g. from the {@link com.nokia.em.poseidon.services.event.EventService}.
 */
public interface EventProcessor {
    /**
     * @param event
     *            the event to process
     */
    void processEvent(EventObject event);
}
