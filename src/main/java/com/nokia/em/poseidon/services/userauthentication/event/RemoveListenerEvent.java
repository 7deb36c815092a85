/*
 * Event that carries one EventInterceptor to be removed as a listener; its fields and text form
 * match AddListenerEvent.
 */
package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Event for removing listeners from EventObserver.
 */
@SuppressWarnings("serial")
public class RemoveListenerEvent extends EventObject {


    private EventInterceptor myListener;
    
    public RemoveListenerEvent(Object source, EventInterceptor listener) {
        super(source);
        myListener = listener;
    }
    
    public EventInterceptor getListener() {
        return myListener;
    }
    
    @Override
    public String toString() {
        // The listener is shown through its own toString after the standard EventObject text.
        return super.toString() + " [listener= " + myListener + "] ";
    }
}
