package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * CMP key update returns result of asynchronous call.
 */
public class ReturnCmpKeyUpdateEvent extends EventObject {

    /**
     * This stays null until setTriggerEvent is called.
     */
    private EventObject myTriggerEvent;

    /**
     * Construct a new event comprising source.
     * @param aSource Property event source
     */
    public ReturnCmpKeyUpdateEvent(Object aSource) {
        super(aSource);
    }

    /**
     * Get the received event so we can propagate it further if needed.
     * @return the triggering event
     */
    public EventObject getTriggerEvent() {
        return myTriggerEvent;
    }

    /**
     * Preserve triggering event so we can propagate it further if needed.
     * @param aTriggerEvent the triggering event
     */
    public void setTriggerEvent(EventObject aTriggerEvent) {
        myTriggerEvent = aTriggerEvent;
    }
}
