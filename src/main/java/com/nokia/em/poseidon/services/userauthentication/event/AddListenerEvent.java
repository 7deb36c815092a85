/*
 * Event that carries one EventInterceptor to be registered as a listener; the source and the
 * listener are both fixed at construction.
 */
package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Event for adding listeners to EventObserver.
 */
@SuppressWarnings("serial")
public class AddListenerEvent extends EventObject {

    
    private EventInterceptor myListener;
    
    public AddListenerEvent(Object source, EventInterceptor listener) {
        super(source);
        myListener = listener;
    }
    
    public EventInterceptor getListener() {
        return myListener;
    }
    
    @Override
    public String toString() {
        // Adds the listener's own toString to the standard EventObject text.
        return super.toString() + " [listener= " + myListener + "] ";
    }
}
