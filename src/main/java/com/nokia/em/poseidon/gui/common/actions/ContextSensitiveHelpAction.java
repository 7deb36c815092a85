package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Shows the help of the focused view: runs its context-sensitive help action, or shows the help
 * home page when it has none. ContextSensitiveHelpRule keeps its text in step with the view.
 */
public class ContextSensitiveHelpAction extends PoseidonAction {

	/**
	 * Default constructor.
	 */
	public ContextSensitiveHelpAction() {
		// The simple class name is the action identifier, so renaming the class changes it.
		super(ContextSensitiveHelpAction.class.getSimpleName());
	}

	public void actionExecuted(ActionEvent e) {
		PHelp help = PoseidonRuntime.getRuntime().getService(PHelp.class);
		// A null action means the focused view has no help of its own, so the home page is shown.
		Action helpAction = help.getCurrentContextSensitiveHelpAction();
		if (helpAction != null) {
			helpAction.actionPerformed(e);
		} else {
			help.showHelp();
		}
	}
}
