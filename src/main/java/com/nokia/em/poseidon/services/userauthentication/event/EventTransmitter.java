/*
 * Runnable that hands one stored event to one stored interceptor, so delivery runs on whichever
 * thread executes it; it logs the pair at debug level and then calls processEvent.
 */
package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

import org.apache.log4j.Logger;

/**
 * Class for delivering the events to interceptors.
 */
public class EventTransmitter implements Runnable {

    private EventInterceptor myInterceptor;
    private EventObject myEvent;
    
    public EventTransmitter(EventInterceptor interceptor, EventObject event) {
        myInterceptor = interceptor;
        myEvent = event;
    }
    
    @Override
    public void run() {
        Logger.getLogger(getClass()).debug("Requesting interceptor " + myInterceptor + " to process event: " + myEvent);
        myInterceptor.processEvent(myEvent);
    }
}
