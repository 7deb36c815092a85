package com.nokia.em.poseidon.services.state.state;

import com.nokia.em.poseidon.services.state.PStateEvent;
import com.nokia.em.poseidon.services.state.PStateException;

/**
 * Interface for handling a state operation
 */
public interface StateCall {

    /**
     * Abstract method for handling a state operation
     */
    boolean handleCall(final PStateEvent event, boolean excludeSource) throws PStateException, CloneNotSupportedException;
}
