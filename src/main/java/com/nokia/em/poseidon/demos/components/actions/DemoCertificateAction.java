/*
 * Swing action that builds a new certificate demo view each time it is performed and makes it
 * visible; it keeps no reference to any view it opened.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.demos.components.certificate.DemoCertificateView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DemoCertificateAction extends AbstractAction{

	/**
	 * Constructor.
	 */
	public DemoCertificateAction(){
	}
	
	/*
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
        DemoCertificateView view = new DemoCertificateView();
        view.setVisible(true);
	}
}
