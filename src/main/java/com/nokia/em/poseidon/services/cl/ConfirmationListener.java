package com.nokia.em.poseidon.services.cl;

/**
 * Notified with the response that CL sends to a confirmation request.
 */
public interface ConfirmationListener
{
    /**
     * Method to inform the listener on response received
     */
    void confirmationResponseReceived(String theResponse);
}
