package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to ALL.
 */
public class LoggingLevelAllAction extends LoggingLevelAction {

	/**
	 * Default constructor.
	 */
	public LoggingLevelAllAction() {
		// The simple class name is the action identifier; renaming changes it.
		super(LoggingLevelAllAction.class.getSimpleName(), Level.ALL);
	}
}
