/*
 * Asks each selected holder whether it accepts the desired state; the first holder answering false
 * ends the walk in handleCall, so later holders are not asked and the whole call returns false.
 */
package com.nokia.em.poseidon.services.state.state;

import com.nokia.em.poseidon.services.state.PStateEvent;
import com.nokia.em.poseidon.services.state.PStateException;
import com.nokia.em.poseidon.services.state.PStateHolder;
import com.nokia.em.poseidon.services.state.PStateManager;

/**
 * Can change call
 */
public class CanChangeStateCall extends AbstractStateCall {

    public CanChangeStateCall(PStateManager stateManager) {
        super(stateManager);
    }

    /**
     * @see com.nokia.em.poseidon.services.state.state.AbstractStateCall#doCall(com.nokia.em.poseidon.services.state.PStateHolder,
     *      com.nokia.em.poseidon.services.state.PStateEvent)
     */
    @Override
    public boolean doCall(final PStateHolder holder, final PStateEvent event) throws PStateException {
        return holder.canChangeState(event.getDesiredState());
    }
}
