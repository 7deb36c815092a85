/*
 * Adjusts the context-sensitive help menu entry. Once the UI configuration has loaded, the rule
 * listens to the popup menu that holds the entry, and each time that popup opens it asks the help
 * service for the current help action, hiding the entry when there is none. updateAction then
 * builds the entry's name, mnemonic and tooltip from that action, falling back to bundle defaults.
 */
package com.nokia.em.poseidon.gui.common.rules;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.actions.ContextSensitiveHelpAction;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionRule;
import com.nokia.em.poseidon.services.ui.action.PoseidonAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ContextSensitiveHelpRule extends ActionRule implements PopupMenuListener {
	
	private final ResourceBundle myBundle = I18n.getI18n().getBaseBundle();
	/**
	 * Set each time the popup opens and null until the first opening; while it is null,
	 * updateAction leaves the action untouched.
	 */
	private Action myCurrentHelpAction = null;
	/**
	 * Keeps the popup listener from being attached more than once if the load event fires again.
	 */
	private boolean myListenerAdded = false;
	
	public ContextSensitiveHelpRule() {
		UserInterface ui = PoseidonRuntime.getRuntime().getService(UserInterface.class);
		ui.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (!myListenerAdded &&
					"ui_conf_loaded".equals(evt.getPropertyName())) {
					UserInterface ui = PoseidonRuntime.getRuntime().getService(UserInterface.class);
					String name = ContextSensitiveHelpAction.class.getSimpleName();
					// Looks the item up by the simple name of the action class; if it is absent,
					// the flag stays false so a later load event can retry. The parent is cast to
					// JPopupMenu, so the item must sit directly in a popup.
					JMenuItem csHelp = (JMenuItem)ui.getMenu().get(name);
					if (csHelp != null) {
						((JPopupMenu)csHelp.getParent()).addPopupMenuListener(ContextSensitiveHelpRule.this);
						myListenerAdded = true;
					}
				}
			}
		});
	}
	
	@Override
	public void updateAction(final PoseidonAction action) {
		Object helpContextName = null;
		// set tooltip, mnemonic and name to defaults
		Object mnemonic = myBundle.getMnemonic("ContextSensitiveHelp_Mnemonic");
		Object tooltip = myBundle.getString("ContextSensitiveHelp_Tooltip");
		// The defaults are applied only inside this branch, so with no current help action the
		// entry keeps its earlier values.
		if (myCurrentHelpAction != null){
			Object menuItemText = myCurrentHelpAction.getValue(Action.NAME);
			// menu text should be equal with getValue(Action.NAME), if not then not in help context
			if (menuItemText != null && menuItemText.toString().length() != 0) {
				helpContextName = menuItemText;
				// override defaults from current element
				if(myCurrentHelpAction.getValue(Action.MNEMONIC_KEY) != null){
					mnemonic = myCurrentHelpAction.getValue(Action.MNEMONIC_KEY);
				}
				if(myCurrentHelpAction.getValue(Action.SHORT_DESCRIPTION) != null){
					tooltip = myCurrentHelpAction.getValue(Action.SHORT_DESCRIPTION);
				}
			} else {
				// not in help context, set as default
				helpContextName = myBundle.getString("ContextSensitiveHelpDefault_Text");
			}
			// The bundle pattern takes the context name as its single argument, which is either
			// the help action's own name or the default text.
			action.putValue(Action.NAME, MessageFormat.format(
					myBundle.getString("ContextSensitiveHelp_Text"), helpContextName));
			action.putValue(Action.MNEMONIC_KEY, mnemonic);
			action.putValue(Action.SHORT_DESCRIPTION, tooltip);
		}
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
		setVisible(true);
	}
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		setVisible(true);
	}
	
	/**
	 * Runs before the popup shows, so visibility matches the help context at that moment;
	 * cancelling or closing the popup makes the entry visible again.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		PHelp help = PoseidonRuntime.getRuntime().
			getService(PHelp.class);
		myCurrentHelpAction = help.getCurrentContextSensitiveHelpAction();
		if (myCurrentHelpAction == null) {
			setVisible(false);
		} else {
			setVisible(true);
		}
	}

}
