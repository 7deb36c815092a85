/*
 * Tells each selected holder to move to the event's state, logging each call at trace level;
 * returning true reaches every selected holder unless one throws PStateException, which ends the
 * walk and leaves later holders unchanged.
 */
package com.nokia.em.poseidon.services.state.state;

import com.nokia.em.poseidon.services.state.PStateEvent;
import com.nokia.em.poseidon.services.state.PStateException;
import com.nokia.em.poseidon.services.state.PStateHolder;
import com.nokia.em.poseidon.services.state.PStateManager;

/**
 * Change state call
 */
public class ChangeStateCall extends AbstractStateCall {

    public ChangeStateCall(final PStateManager stateManager) {
        super(stateManager);
    }

    /**
     * @see com.nokia.em.poseidon.services.state.state.AbstractStateCall#doCall(com.nokia.em.poseidon.services.state.PStateHolder,
     *      com.nokia.em.poseidon.services.state.PStateEvent)
     */
    @Override
    public boolean doCall(final PStateHolder holder, final PStateEvent event) throws PStateException {
        myLogger.trace("ChangeStateCall Calling holder" + holder + " to change State with event " + event);
        holder.changeState(event);
        return true;
    }
}
