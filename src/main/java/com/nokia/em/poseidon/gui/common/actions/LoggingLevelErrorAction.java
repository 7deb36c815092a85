package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to ERROR.
 */
public class LoggingLevelErrorAction extends LoggingLevelAction {

	/**
	 * Default constructor.
	 */
	public LoggingLevelErrorAction() {
		// The simple class name is the action identifier; renaming changes it.
		super(LoggingLevelErrorAction.class.getSimpleName(), Level.ERROR);
	}
}
