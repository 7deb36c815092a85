package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.awt.event.ActionEvent;

/**
 * Action used for User Authentication dialog; delegates to the registered "UserAuthenticationAction".
 */
public class UserAuthenticationCWAction extends PoseidonAction {
	
	/**
	 * Default constructor.
	 */
	public UserAuthenticationCWAction() {
		super(UserAuthenticationCWAction.class.getSimpleName());
	}
	
	/* (non-Javadoc)
	 * @see com.nokia.em.poseidon.services.ui.action.PoseidonAction#actionExecuted(java.awt.event.ActionEvent)
	 */
	public void actionExecuted(ActionEvent e) {
		
		
		// The delegate is looked up by its registry key on every execution, so the event goes to
		// whichever action is registered under that name at that moment.
		PoseidonAction action = (PoseidonAction)ActionRegistry.getInstance().get("UserAuthenticationAction");
		action.actionExecuted(e);
	}

}
