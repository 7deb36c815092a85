package com.nokia.em.poseidon.services.state.state;

import com.nokia.em.poseidon.services.state.PStateEvent;
import com.nokia.em.poseidon.services.state.PStateException;
import com.nokia.em.poseidon.services.state.PStateManager;

/**
 * A carry change state call goes in two steps. First the holders are asked
 * "can you change state to xxx?" Only if all of them agree are they told to
 * change state.
 */
public class CarryChangeStateCall implements StateCall {

    private StateCall myCanChangeStateCall;
    private StateCall myChangeStateCall;

    /**
     * Both steps read the same manager's holder list, so a holder added between them may be
     * changed without being asked.
     */
    public CarryChangeStateCall(PStateManager stateManager) {
        myCanChangeStateCall = new CanChangeStateCall(stateManager);
        myChangeStateCall = new ChangeStateCall(stateManager);
    }

    /**
     * @see com.nokia.em.poseidon.services.state.state.StateCall#handleCall(com.nokia.em.poseidon.services.state.PStateEvent,
     *      boolean)
     */
    public boolean handleCall(PStateEvent event, final boolean excludeSource) throws PStateException, CloneNotSupportedException {

        // Only change state if everybody accepts
        if (myCanChangeStateCall.handleCall(event, excludeSource)) {
            // Returns the change step's result; the first step's result only gates it.
            return myChangeStateCall.handleCall(event, excludeSource);
        } else {
            return false;
        }
    }

}
