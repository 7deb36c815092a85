package com.nokia.em.poseidon.services.state;

/**
 * Interface providing generic features for any state object.
 */
public interface PState extends Cloneable {
	
	/**
	 * Level of the objects that are affected by a state.
	 */
	public enum Level {ALL, PLUGINS, LISTENERS}

	/**
	 * Stage of a state holder while dealing with a state change.
	 */
	public enum Status {CURRENT, PENDING_STARTED, PENDING_FINISHED, ERROR}
	
	/**
	 * Which objects the state affects.
	 */
	Level getLevel();
	Status getStatus();
	String getStep(); // list of steps is retrieved via plugin's PStateInfo
	
	Mode getMode();
	void setMode(Mode mode);
	
	/**
	 * Used by PStateEvent.clone to give each clone its own state object.
	 */
	Object getCopy();
    PErrorInfo getErrorInfo();
}
