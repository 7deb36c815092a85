package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.frameworks.mvc.View;

import java.util.EventObject;

/**
 * View of the user authentication controller. The controller relays the service events to it on
 * the event dispatch thread.
 */
public interface UserAuthenticationView extends View {

    /**
     * Shows the service event (StatusEvent, CurrentStateEvent, PollingResultEvent).
     * @param event the event
     */
    void processEvent(EventObject event);

    /**
     * Shows the time spent on the ongoing operation.
     * @param timeInSeconds elapsed time in seconds, 0 when no operation is ongoing
     */
    void updateElapsedTime(int timeInSeconds);

    /**
     * Asks whether the view may close.
     * @return true if the view may close
     */
    boolean confirmClose();

    /**
     * Asks what to do when the operation has taken the timeout time.
     * @return true if the operation is to be stopped and the view closed
     */
    boolean confirmTimeout();

    /**
     * Sets the factory that shows the messages of the view.
     * @param factory message factory
     */
    void setMessageFactory(UserAuthenticationMessageFactory factory);
}
