package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * A General Status Event to be used by servers such as the EM
 */
public class StatusEvent extends EventObject {

    public enum STATUS {

        AVAILABLE,
        NOT_AVAILABLE,
        SENDING_IN_PROGRESS,
        SENDING_FAILED,
        SENDING_FINISHED
    }
    /**
     * The status may be null, since the constructor does not check it.
     */
    private STATUS myStatus;

    /**
     * Constructor for the General Status Event.
     *
     * @param source The Event Source
     * @param status The Current Status
     */
    public StatusEvent(Object source, STATUS status) {
        super(source);
        myStatus = status;
    }

    public STATUS getStatus() {
        return myStatus;
    }
}
