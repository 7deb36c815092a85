package com.nokia.em.poseidon.services.state.state;

import com.nokia.em.poseidon.services.state.PStateEvent;
import com.nokia.em.poseidon.services.state.PStateException;
import com.nokia.em.poseidon.services.state.PStateListener;
import com.nokia.em.poseidon.services.state.PStateManager;

import org.apache.log4j.Logger;

/**
 * State call that notifies the state listeners of a state change.
 */
class NotifyStateCall implements StateCall {

    /**
     * Uses the listener list, not the holder list, and ignores state levels.
     */
    private PStateManager myStateManager;

    public NotifyStateCall(final PStateManager stateManager) {
        this.myStateManager = stateManager;
    }

    /**
     * Notifies a listener of a state change.
     * 
     * @param listener
     *            Listener to be notified
     * @param event
     *            The state event
     */
    public boolean doCall(final PStateListener listener, final PStateEvent event) {
        Logger.getLogger(getClass()).trace("NotifyStateCall Notified holder" + listener + " of a state with event " + event);
        listener.stateChanged(event);
        return true;
    }

    /**
     * Notifies all listeners, except the source if excluded.
     * 
     * @param event
     * @param excludeSource
     * @return always true
     * @throws PStateException
     */
    public boolean handleCall(final PStateEvent event, final boolean excludeSource) throws PStateException, CloneNotSupportedException {
        for (PStateListener listener : myStateManager.getStateListeners()) {
            // Excludes by identity against the source only, unlike AbstractStateCall, which also
            // compares the plugin.
            if (excludeSource && listener == event.getSource()) {
                continue;
            }

            // A listener's runtime exception stops notification of later listeners.
            doCall(listener, event);
        }
        // Always true, because listeners cannot veto.
        return true;
    }

}
