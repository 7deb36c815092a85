package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.awt.event.ActionEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Sets the level of the log4j root logger; one subclass per level, named in menus.
 */
public abstract class LoggingLevelAction extends PoseidonAction {

	private final Level myLevel;

	protected LoggingLevelAction(String id, Level level) {
		super(id);
		myLevel = level;
	}

	public void actionExecuted(ActionEvent e) {
		// The root level governs every logger that has no level of its own.
		Logger.getRootLogger().setLevel(myLevel);
		// This line is written after the change, so it is dropped when the new level is above
		// INFO.
		Logger.getLogger(getClass()).info("Root logging level set to " + myLevel);
	}
}
