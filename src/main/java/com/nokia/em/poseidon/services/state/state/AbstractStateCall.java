/*
 * Template for calls that walk the manager's holder list: handleCall picks which holders to visit
 * and clones the event for each, while doCall, supplied by subclasses, acts on one holder and says
 * whether to continue. The walk stops at the first false, and the result is true only if every
 * visited holder returned true.
 */
package com.nokia.em.poseidon.services.state.state;

import com.nokia.em.poseidon.services.state.PPlugin;
import com.nokia.em.poseidon.services.state.PState;
import com.nokia.em.poseidon.services.state.PStateEvent;
import com.nokia.em.poseidon.services.state.PStateException;
import com.nokia.em.poseidon.services.state.PStateHolder;
import com.nokia.em.poseidon.services.state.PStateManager;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Abstract state call
 */
public abstract class AbstractStateCall implements StateCall {

    protected PStateManager myStateManager;
    protected Logger myLogger;

    public AbstractStateCall(final PStateManager stateManager) {
        this.myStateManager = stateManager;
        myLogger = Logger.getLogger(getClass());
    }

    /**
     * @see com.nokia.em.poseidon.services.state.state.StateCall#handleCall(com.nokia.em.poseidon.services.state.PStateEvent,
     *      boolean)
     */
    public boolean handleCall(final PStateEvent event, final boolean excludeSource) throws PStateException, CloneNotSupportedException {
        PState desiredState = event.getDesiredState();
        PStateHolder item = null;
        // ALL visits every holder, PLUGINS only PPlugin instances, LISTENERS only the others; any
        // other level visits none.
        PState.Level level = desiredState.getLevel();
        PStateEvent eventToHandle = null;

        // Starts true, so with no holders or none matching the call succeeds.
        boolean success = true;
        // A holder counts as the source if it equals
        // event.getSource()
        for (final Iterator iter = myStateManager.getStateHolders().iterator(); iter.hasNext() && success;) {
            item = (PStateHolder) iter.next();
            // Skip the excluded source and holders outside the target level
            if (!(excludeSource && item.equals(event.getSource()))
                    && (level == PState.Level.ALL
                    || (level == PState.Level.PLUGINS && (item instanceof PPlugin))
                    || (level == PState.Level.LISTENERS && !(item instanceof PPlugin)))) {
                // Each holder gets its own copy of the event
                eventToHandle = (PStateEvent) event.clone();
                // Each holder gets its own clone, so changes one holder makes to its event never
                // reach the next; a failing clone throws out of handleCall.
                success = doCall(item, eventToHandle);
            }
        }
        return success;
    }

    protected abstract boolean doCall(final PStateHolder item, final PStateEvent event) throws PStateException;
}
