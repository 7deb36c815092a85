/*
 * Creates each kind of state call bound to the given manager, which the calls later query for
 * holders or listeners; every method returns a new instance, so each caller holds its own call
 * objects.
 */
package com.nokia.em.poseidon.services.state.state;

import com.nokia.em.poseidon.services.state.PStateManager;

/**
 * Factory for state calls
 */
public class StateCallFactory {

    public static StateCall createAbortStateCall(final PStateManager stateManager) {
        return new AbortStateCall(stateManager);
    }

    public static StateCall createCanChangeStateCall(final PStateManager stateManager) {
        return new CanChangeStateCall(stateManager);
    }

    public static StateCall createCarryChangeStateCall(final PStateManager stateManager) {
        return new CarryChangeStateCall(stateManager);
    }

    public static StateCall createChangeStateCall(final PStateManager stateManager) {
        return new ChangeStateCall(stateManager);
    }

    public static StateCall createNotifyStateCall(final PStateManager stateManager) {
        return new NotifyStateCall(stateManager);
    }
}
