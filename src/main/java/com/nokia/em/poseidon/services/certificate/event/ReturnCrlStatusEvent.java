package com.nokia.em.poseidon.services.certificate.event;

import java.util.Calendar;
import java.util.EventObject;

/**
 * CRL status returns current CRL configuration and state.
 */
public class ReturnCrlStatusEvent extends EventObject {

    /**
     * These fields have package access, so classes in the same package can change them directly,
     * not only through the constructor.
     */
    String myCrlIssuer;
    /**
     * The Calendar objects are kept as given, so changes the caller makes to them later show
     * through this event.
     */
    Calendar myLastUpdate;
    Calendar myNextUpdate;
    int myRevoked;
    //Received event
    private EventObject myTriggerEvent;

    /**
     * Construct a new event comprising source.
     * @param aSource Property event source
     */
    public ReturnCrlStatusEvent(Object aSource, String aCrlIssuer, Calendar aLastUpdate,
            Calendar aNextUpdate, int aRevoked) {
        super(aSource);
        myCrlIssuer = aCrlIssuer;
        myLastUpdate = aLastUpdate;
        myNextUpdate = aNextUpdate;
        myRevoked = aRevoked;
    }

    // Methods to retrieve return values
    public String getCrlIssuer() {
        return myCrlIssuer;
    }

    public Calendar getLastUpdate() {
        return myLastUpdate;
    }

    public Calendar getNextUpdate() {
        return myNextUpdate;
    }

    public int getRevokedCount() {
        return myRevoked;
    }

    /**
     * Preserve triggering event so we can propagate it further if needed.
     * @param aTriggerEvent the triggering event
     */
    public void setTriggerEvent(EventObject aTriggerEvent) {
        myTriggerEvent = aTriggerEvent;
    }

    /**
     * Get the received event so we can propagate it further if needed.
     * @return the triggering event
     */
    public EventObject getTriggerEvent() {
        return myTriggerEvent;
    }
}
