/*
 * Listener that can also veto, carry out and cancel state changes.
 */
package com.nokia.em.poseidon.services.state;

public interface PStateHolder extends PStateListener {
    boolean canChangeState(PState desiredState);
	void changeState(PStateEvent stateEvent) throws PStateException;
	void cancelStateChange(PStateEvent stateEvent);
}
