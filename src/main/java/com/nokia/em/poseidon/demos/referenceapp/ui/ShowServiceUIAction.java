/*
 * Each firing builds a new ServiceController with its own ServiceView dialog and shows it, so
 * every open dialog registers as a separate service listener.
 */
package com.nokia.em.poseidon.demos.referenceapp.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to show ServiceView.
 *
 */
public class ShowServiceUIAction extends AbstractAction
{
    /**
     * Creates an new ShowServiceUIAction instance.
     */
    public ShowServiceUIAction()
    {
    	super(ShowServiceUIAction.class.getSimpleName());	    		
    }

	@Override
	public void actionPerformed(ActionEvent e)
    {
    	ServiceController ctrl = new ServiceController();
    	ctrl.setView(new ServiceView(ctrl));
    	ctrl.setVisible(true);
    }
}
