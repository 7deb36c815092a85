package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * ValidationResponseEvent is triggered when a user rejects or accepts the
 * certificate validation.
 */
public class ValidationResponseEvent extends EventObject {

    /**
     * The constructor does not check that the response is one of these values, so any int is
     * accepted.
     */
    public static final int REJECT = 0;
    public static final int ACCEPT = 1;
    public static final int ONCE = 2;
    public static final int ALWAYS = 3;
    public static final int REJECT_CONFIRMATION_TIMEOUT = 4;
    /**
     * The response is fixed at construction and has no setter.
     */
    private int myResponse;

    public ValidationResponseEvent(Object aSource, int aResponse) {
        super(aSource);
        myResponse = aResponse;
    }

    /**
     * Get value of myResponse
     * @return the myResponse
     */
    public int getResponse() {
        return myResponse;
    }
}
