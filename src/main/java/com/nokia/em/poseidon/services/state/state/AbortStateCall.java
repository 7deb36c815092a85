/*
 * Sends cancelStateChange to every holder that handleCall in AbstractStateCall selects, each with
 * its own event clone; returning true lets the walk reach all of them unless one throws.
 */
package com.nokia.em.poseidon.services.state.state;

import com.nokia.em.poseidon.services.state.PStateEvent;
import com.nokia.em.poseidon.services.state.PStateException;
import com.nokia.em.poseidon.services.state.PStateHolder;
import com.nokia.em.poseidon.services.state.PStateManager;

/**
 * Abort state call
 */
public class AbortStateCall extends AbstractStateCall {

    public AbortStateCall(PStateManager stateManager) {
        super(stateManager);
    }

    /**
     * @see com.nokia.em.poseidon.services.state.state.AbstractStateCall#doCall(com.nokia.em.poseidon.services.state.PStateHolder,
     *      com.nokia.em.poseidon.services.state.PStateEvent)
     */
    @Override
    public boolean doCall(final PStateHolder holder, final PStateEvent event) throws PStateException {
        holder.cancelStateChange(event);
        return true;
    }

}
