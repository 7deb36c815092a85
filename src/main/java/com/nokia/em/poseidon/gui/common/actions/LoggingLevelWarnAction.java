package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to WARN.
 */
public class LoggingLevelWarnAction extends LoggingLevelAction {

	/**
	 * Default constructor.
	 */
	public LoggingLevelWarnAction() {
		// The simple class name is the action identifier; renaming changes it.
		super(LoggingLevelWarnAction.class.getSimpleName(), Level.WARN);
	}
}
