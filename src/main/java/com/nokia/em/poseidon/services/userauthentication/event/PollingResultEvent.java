package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Contains the result of the polling request.
 *
 */
@SuppressWarnings("serial")
public class PollingResultEvent extends EventObject {

    private String myPasswordChangeTime;
    
    /**
     * The time is kept as the given string with no parsing or checking, and may be null.
     */
    public PollingResultEvent(Object source, String passwordChangeTime) {
        super(source);
        myPasswordChangeTime = passwordChangeTime;
    }
    
    /**
     * @return time when the remote system password was last changed successfully.
     */
    public String getPasswordChangeTime() {
        return myPasswordChangeTime;
    }
}
