package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Operation failed event triggered when a certificate related operation (e.g.
 * install CA) fails.
 */
public class OperationFailedEvent extends EventObject {

    /**
     * Stores the type of the event
     */
    private int myType;
    /**
     * Stores the title of the error to be shown to users
     */
    private String myTitle;
    /**
     * Stores the message to be shown to users
     */
    private String myMessage;
    /**
     * Stores the head line of the error to be shows to users
     */
    private String myHeadLine;
    /**
     * Stores the exception which caused the certificate operation to fail.
     */
    private Exception myFailureDetails;

    /**
     * Creates a new event with given type, title and message.
     *
     * @param aSource The instance which triggered the operation
     * @param aType The type of the failure
     * @param aTitle The title of the error to be shown to user
     * @param aMessage The message of the error to be shown to user
     */
    public OperationFailedEvent(Object aSource, int aType, String aTitle, String aMessage) {
        // This overload leaves the head line null, which is why getHeadLine can return null.
        this(aSource, aType, aTitle, null, aMessage);
    }

    /**
     * Creates a new event with given type, title and message.
     *
     * @param aSource The instance which triggered the operation
     * @param aType The type of the failure
     * @param aTitle The title of the error to be shown to user
     * @param aHeadLine The head line of the error to be shown to users
     * @param aMessage The message of the error to be shown to user
     */
    public OperationFailedEvent(Object aSource, int aType, String aTitle, String aHeadLine, String aMessage) {
        // The failure details are not taken by any constructor; they stay null until
        // setFailureDetails is called.
        super(aSource);
        myType = aType;
        myTitle = aTitle;
        myMessage = aMessage;
        myHeadLine = aHeadLine;
    }

    /**
     * Returns the type of the error.
     *
     * @return The type of the error.
     */
    public int getType() {
        // The meaning of the type code is defined by the callers; this class accepts any int.
        return myType;
    }

    /**
     * Returns the title of the error to be shown to users.
     *
     * @return The title of the error to be shown to users.
     */
    public String getTitle() {
        return myTitle;
    }

    /**
     * Returns the message of the error to be shown to users.
     *
     * @return The message of the error to be shown to users.
     */
    public String getMessage() {
        return myMessage;
    }

    /**
     * Returns the head line of the error (can be <code>null</code>).
     *
     * @return The head line of the error.
     */
    public String getHeadLine() {
        return myHeadLine;
    }

    /**
     * Returns the exception which caused the certificate operation to fail.
     *
     * @return The exception which caused the certificate operation to fail.
     */
    public Exception getFailureDetails() {
        // This is null unless setFailureDetails was called after construction.
        return myFailureDetails;
    }

    /**
     * Sets the exception which caused the certificate operation to fail.
     *
     * @param aFailureDetails The exception which caused the certificate
     * operation to fail.
     */
    public void setFailureDetails(final Exception aFailureDetails) {
        myFailureDetails = aFailureDetails;
    }
}
