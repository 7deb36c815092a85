/*
 * Swing action that, when fired, only forwards a close request to the LifecycleManager singleton;
 * the event object itself is ignored.
 */
package com.nokia.em.poseidon.demos.referenceapp.ui;

import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to close the application.
 *
 */
public class CloseAction extends AbstractAction 
{
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		LifecycleManager.getInstance().closeRequest();
	}
}
