package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to FATAL.
 */
public class LoggingLevelFatalAction extends LoggingLevelAction {

	/**
	 * Default constructor.
	 */
	public LoggingLevelFatalAction() {
		// The simple class name is the action identifier; renaming changes it.
		super(LoggingLevelFatalAction.class.getSimpleName(), Level.FATAL);
	}
}
