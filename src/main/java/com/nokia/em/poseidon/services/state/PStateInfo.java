/*
 * Describes, for a desired state, the plugin's timeout, ordered step names and whether the change
 * can be cancelled.
 */
package com.nokia.em.poseidon.services.state;

import java.util.List;

public class PStateInfo {
	
	private	long	myTimeOut;
	private	List<String>	mySteps;
	private	boolean	myIsCancellable;
	
	public PStateInfo(long timeOut, List<String> steps, boolean isCancellable) {
		myTimeOut = timeOut;
		mySteps = steps;
		myIsCancellable = isCancellable;
	}
	
	public long getTimeOut() {
		return myTimeOut;
	}
	/**
	 * Returns the list passed to the constructor, not a copy.
	 */
	public List<String> getSteps() {
		return mySteps;
	}
	public boolean isCancellable() {
		return myIsCancellable;
	}
}
