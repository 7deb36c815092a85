package com.nokia.em.poseidon.services.state;

import java.util.List;

/**
 * Manages state changes of state holders and notifies state listeners.
 */
public interface PStateManager {
	
	/**
	 * Requests a state change.
	 */
	void requestStateChange(PStateEvent stateEvent);

	/**
	 * Notifies manager about state change.
	 */
	void notifyStateChanged(PStateEvent stateEvent);

	/**
	 * Notifies manager about state change abortance.
	 */
	void abortStateChange(PStateEvent stateEvent);

	/**
	 * Fails with PStateException if a listener refuses the block.
	 */
	void block(PBlockEvent blockEvent) throws PStateException;

	PState getCurrentState();
	/**
	 * The state held before the last completed change.
	 */
	PState getPreviousState();
	boolean isBlocked();

	void addStateHolder(PStateHolder stateHolder);
	void removeStateHolder(PStateHolder stateHolder);
	List<PStateHolder> getStateHolders();
	
	/**
	 * The plugin that drives state changes for the others.
	 */
	PPlugin getMaster();

	/**
	 * Links an operation to run with the given state.
	 */
	void addStateOperation(PState state, StateOperation stateOperation);
	void removeStateOperation(PState state, StateOperation stateOperation);

	void addStateListener(PStateListener stateListener);
	void removeStateListener(PStateListener stateListener);
	List<PStateListener> getStateListeners();
}
