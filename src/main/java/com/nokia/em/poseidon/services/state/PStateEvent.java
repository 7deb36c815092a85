/*
 * Event carrying a desired state and optionally the plugin concerned, used for state change
 * requests and notifications. isResponseFor pairs a reply with its request, and clone gives the
 * copy its own state object.
 */
package com.nokia.em.poseidon.services.state;

import java.util.EventObject;

/**
 * Defines a state change request/notif.
 */
public class PStateEvent extends EventObject implements Cloneable {

	private	PState	myDesiredState;
	private PPlugin	myPlugin;

	public PStateEvent(Object src, PState desiredState) {
		super(src);
		myDesiredState = desiredState;
	}

	public PStateEvent(Object src, PState desiredState, PPlugin plugin) {
		this(src, desiredState);
		myPlugin = plugin;
	}

	public PState getDesiredState() {
		return myDesiredState;
	}
	public PPlugin getPPlugin() {
		return myPlugin;
	}
	
	/**
	 * Matches when both states have the same concrete class and this status comes at or after the
	 * request's. For example, a PENDING_STARTED request accepts PENDING_FINISHED or ERROR replies
	 * but not CURRENT. A null request never matches.
	 */
	public boolean isResponseFor(PStateEvent requestStateEvent) {
		if (requestStateEvent == null) return false;
		PState originalState = requestStateEvent.getDesiredState();
		if(originalState.getClass().equals(getDesiredState().getClass()) &&
				originalState.getStatus().ordinal() <= getDesiredState().getStatus().ordinal()) 
			return true;
		return false;
	}
	
	@Override
	public String toString() {
		return super.toString() + ": " + "State " + getDesiredState() + ", Plugin " + getPPlugin();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		PStateEvent clone = (PStateEvent)super.clone();
		// The state is replaced by its getCopy result, while the plugin reference stays shared
		// with the original.
		clone.myDesiredState = (PState) myDesiredState.getCopy();
		return clone;
	}
}
