package com.nokia.em.poseidon.services.state;

/**
 * Receives state change notifications and block events.
 */
public interface PStateListener {
	
	/**
	 * Notification after a change; it cannot veto, unlike PStateHolder.
	 */
	void stateChanged(PStateEvent stateEvent);

	/**
	 * A listener may refuse a block or unblock by throwing.
	 */
	void block(PBlockEvent blockEvent) throws PStateException;
}
