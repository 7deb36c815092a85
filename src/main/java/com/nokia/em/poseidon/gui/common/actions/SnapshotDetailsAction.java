/*
 * Creates a new PSnapshotDetailsController each time the action fires, and registers the action
 * under its class's simple name through the PoseidonAction constructor.
 */
package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.gui.snapshot.PSnapshotDetailsController;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.awt.event.ActionEvent;

public class SnapshotDetailsAction extends PoseidonAction {
	
	
	/**
	 * Default constructor.
	 */
	public SnapshotDetailsAction() {
		super(SnapshotDetailsAction.class.getSimpleName());
	}
	
	/* (non-Javadoc)
	 * @see com.nokia.em.poseidon.services.ui.action.PoseidonAction#actionExecuted(java.awt.event.ActionEvent)
	 */
	public void actionExecuted(ActionEvent e) {

		// Only the constructor runs here: no reference to the controller is kept and no other
		// method is called on it.
		new PSnapshotDetailsController();		
	}
}
