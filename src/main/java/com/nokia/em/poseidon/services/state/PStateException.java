package com.nokia.em.poseidon.services.state;

/**
 * Thrown when a state holder fails on a state change; carries the guilty
 * state holder.
 */
public class PStateException extends Exception {
	
	/**
	 * Package visible; read from outside through getGuilty.
	 */
	PStateHolder myGuilty;

	/**
	 * The guilty holder may be null; this constructor does not check it.
	 */
	public PStateException(PStateHolder guilty) {
		super();
		myGuilty = guilty;
	}

	public PStateException(PStateHolder guilty, String msg) {
		super(msg);
		myGuilty = guilty;
	}
	
	public PStateException(PStateHolder guilty, String msg, Throwable cause) {
		super(msg, cause);
		myGuilty = guilty;
	}
	
	public PStateHolder getGuilty() {
		return myGuilty;
	}
}
