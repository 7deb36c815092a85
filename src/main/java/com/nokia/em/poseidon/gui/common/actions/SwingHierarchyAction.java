package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;
import com.nokia.em.poseidon.util.debugging.SwingHierarchyDialog;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * This action displays the Swing component hierarchy in a dialog.
 */
public class SwingHierarchyAction extends PoseidonAction {
	
	/**
	 * Default constructor.
	 */
	public SwingHierarchyAction() {
		
		// The simple class name is passed as this action's identifier.
		super(SwingHierarchyAction.class.getSimpleName());
	}

	/**
	 * This method displays a swing hierarchy dialog.
	 * 
	 * @param e event from the action listener.
	 */
	public void actionExecuted(ActionEvent e)
	{
		// The dialog is owned by the main frame of the UserInterface service, so it stays tied to
		// that window.
		JFrame frame = PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame();
		
		// create and show the dialog
		SwingHierarchyDialog dialog = new SwingHierarchyDialog(frame);
		dialog.setVisible(true);
	}
}
