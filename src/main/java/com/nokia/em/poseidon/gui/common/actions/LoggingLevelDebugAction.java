package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to DEBUG.
 */
public class LoggingLevelDebugAction extends LoggingLevelAction {

	/**
	 * Default constructor.
	 */
	public LoggingLevelDebugAction() {
		// The simple class name is the action identifier; renaming changes it.
		super(LoggingLevelDebugAction.class.getSimpleName(), Level.DEBUG);
	}
}
