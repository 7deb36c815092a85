package com.nokia.em.poseidon.services.state;

/**
 * StateOperation to be called by the state manager when a certain state
 * is entered. 
 */
public interface StateOperation {
	/**
	 * Receives the event or the previous operation's result and returns the value passed to the
	 * next operation.
	 */
	Object invoke(Object arg);
}
