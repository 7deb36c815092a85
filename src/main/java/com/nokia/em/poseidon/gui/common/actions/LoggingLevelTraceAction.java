package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to TRACE.
 */
public class LoggingLevelTraceAction extends LoggingLevelAction {

	/**
	 * Default constructor.
	 */
	public LoggingLevelTraceAction() {
		// The simple class name is the action identifier; renaming changes it.
		super(LoggingLevelTraceAction.class.getSimpleName(), Level.TRACE);
	}
}
