package com.nokia.em.poseidon.services.event;

import com.nokia.em.poseidon.frameworks.event.EventProcessor;
import com.nokia.em.poseidon.plugin.service.Service;

import java.util.EventObject;

/**
 * Sends events to the event processors added to the service and to those registered as objects in the Poseidon
 * runtime.
 */
public interface EventService extends Service {

    /**
     * A processor object that is added here and also registered in the runtime receives each event
     * once.
     */
    void addProcessor(EventProcessor processor);

    void removeProcessor(EventProcessor processor);

    /**
     * Delivers the event later, in sending order, on the event service thread. Events sent while the service is not
     * running are dropped.
     * 
     * @param event
     *            the event
     */
    void sendAsynchronousEvent(EventObject event);
}
