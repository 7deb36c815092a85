package com.nokia.em.poseidon.services.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Base class of the framework actions. The id given to the constructor (by convention the simple
 * class name) is the action's NAME, under which menu items are named and found.
 */
public abstract class PoseidonAction extends AbstractAction {

	/**
	 * @param id identifier of the action, set as its NAME
	 */
	public PoseidonAction(String id) {
		// The id becomes NAME, so a button given this action shows the id as its text until
		// localized.
		super(id);
	}

	/**
	 * Subclasses implement actionExecuted rather than overriding this.
	 */
	public void actionPerformed(ActionEvent e) {
		actionExecuted(e);
	}

	/**
	 * Does the work of the action.
	 *
	 * @param e event from the action listener
	 */
	public abstract void actionExecuted(ActionEvent e);
}
