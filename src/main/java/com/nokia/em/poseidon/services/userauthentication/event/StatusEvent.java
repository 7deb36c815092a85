package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Event for notifying status updates arising to listeners.
 */
@SuppressWarnings("serial")
public class StatusEvent extends EventObject {

    /**
     * Status values carried by the event.
     */
    public enum STATUS {
        AVAILABLE,
        NOT_AVAILABLE,
        SENDING_IN_PROGRESS,
        SENDING_FAILED,
        SENDING_FINISHED,
        SENDING_NOT_SUPPORTED}
    
    private STATUS myStatus;
    /**
     * Null unless the three-argument constructor is used; the receiver decides how to read it.
     */
    private Object myStatusType;
    
    public StatusEvent(Object source, STATUS status) {
        super(source);
        myStatus = status;
        // Set to null explicitly so the two-argument form always has no status type.
        myStatusType = null;
    }
    
    public StatusEvent(Object source, STATUS status, Object statusType) {
        // Reuses the two-argument constructor so both forms set the source and status the same
        // way.
        this(source, status);
        myStatusType = statusType;
    }
    
    /**
     * @return status
     */
    public STATUS getStatus() {
        return myStatus;
    }
    
    /**
     * @return status type, may be any arbitrary object.
     */
    public Object getStatusType() {
        return myStatusType;
    }
    
    @Override
    public String toString() {
        return super.toString() + " [status= " + myStatus + "] "
                + " [statusType= " + myStatusType + "] ";
    }
}
