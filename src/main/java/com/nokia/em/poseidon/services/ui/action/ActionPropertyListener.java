package com.nokia.em.poseidon.services.ui.action;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Shows or hides a component when the "visible" value of its action changes.
 */
public class ActionPropertyListener implements PropertyChangeListener {

	protected Component myComp;

	public ActionPropertyListener(Component comp) {
		myComp = comp;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Other properties and non-Boolean values are ignored. This runs on whichever thread
		// changes the action.
		if (ActionRule.VISIBLE.equals(evt.getPropertyName()) && evt.getNewValue() instanceof Boolean) {
			myComp.setVisible((Boolean) evt.getNewValue());
		}
	}
}
