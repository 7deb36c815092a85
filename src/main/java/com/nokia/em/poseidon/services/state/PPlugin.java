package com.nokia.em.poseidon.services.state;

import com.nokia.em.poseidon.plugin.application.AppDescription;

/**
 * Extends the PStateHolder interface with access to the plugin's current
 * state, its AppDescription and its own info about a desired state.
 */
public interface PPlugin extends PStateHolder {

	/**
	 * The plugin's current state, as opposed to a desired one.
	 */
	PState getState();

	AppDescription getAppDescription();
	
	/**
	 * Gives this plugin's timeout, steps and cancellability for reaching desiredState.
	 */
	PStateInfo getStateInfo(PState desiredState);
}
