package com.nokia.em.poseidon.demos.referenceapp;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.plugin.lifecycle.CloseListener;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.operation.Operation;
import com.nokia.em.poseidon.services.ui.notification.NotificationService;
import com.nokia.em.poseidon.services.ui.notification.PAppMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * This is a dummy operation that does something quick (like showing info dialog). Additionally
 * it contains close listener to demonstrate close feature in Poseidon.
 *
 */
public class ShortOperation implements Operation, CloseListener 
{
	/**
	 * Flag to indicate should the close be OK.
	 */
	protected boolean myShouldClose = false;
	
	/**
	 * Resource bundle to read texts from.
	 */
	protected ResourceBundle myResourceBundle;
	
	/**
	 * @see com.nokia.em.poseidon.plugin.operation.Operation#invoke()
	 */
	@Override
	public void invoke() 
	{
		myResourceBundle = I18n.getI18n().getBundle(getClass());
		// The close listener is registered on every invoke, so invoking more than once registers
		// this instance again.
		LifecycleManager.getInstance().addCloseListener(this);
	}

	/**
	 * @see com.nokia.em.poseidon.plugin.lifecycle.CloseListener#isClosePossible()
	 */
	@Override
	public boolean isClosePossible() 
	{
		// The dialog offers an approve action that sets myShouldClose and a cancel action that
		// does nothing.
		PAppMessage msg = new PAppMessage(
				myResourceBundle.getString("ReferenceApplication.name"),
				myResourceBundle.getString("ShortOperation.close_headline"),
				myResourceBundle.getString("ShortOperation.close_message"),
				PAppMessage.MessageLevel.QUESTION,
				new Action[]{createApproveAction("ShortOperation.close_action"), createEmptyAction("ShortOperation.cancel_action")});
		
		PoseidonRuntime.getRuntime().getService(NotificationService.class).sendMessage(msg);
		
		// The flag is read right after sendMessage returns, so the answer counts here only if the
		// dialog is handled before that. Once approved, the flag stays true for every later close
		// request.
		return myShouldClose;
	}
		
	/**
	 * Creates an action that sets the close flag.
	 * 
	 * @param actionName name of the action
	 * @return created action
	 */
	protected Action createApproveAction(String actionName)
	{
		return new AbstractAction(myResourceBundle.getString(actionName)) 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				myShouldClose = true;	
			}
		};
	}
	
	/**
	 * Creates an empty action.
	 * 
	 * @param actionName name of the action
	 * @return created action
	 */
	protected Action createEmptyAction(String actionName)
	{
		return new AbstractAction(myResourceBundle.getString(actionName)) 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
			}
		};
	}
}
