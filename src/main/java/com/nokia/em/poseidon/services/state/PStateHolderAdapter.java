/*
 * Lets a holder override only the callbacks it needs; every other callback stays a no-op.
 */
package com.nokia.em.poseidon.services.state;

/**
 * Adapter with empty implementations of PStateHolder; every state change is
 * allowed.
 */
public class PStateHolderAdapter implements PStateHolder {

     public PStateHolderAdapter() {
    }

	@Override
	public boolean canChangeState(PState desiredState) {
		return true;
	}

	/**
	 * Does nothing and never throws, so a subclass that must report failure has to override it.
	 */
	@Override
	public void changeState(PStateEvent stateEvent) throws PStateException {
	}

	@Override
	public void stateChanged(PStateEvent stateEvent) {
	}

	@Override
	public void cancelStateChange(PStateEvent stateEvent) {
	}

	@Override
	public void block(PBlockEvent blockEvent) throws PStateException {
	}
}
