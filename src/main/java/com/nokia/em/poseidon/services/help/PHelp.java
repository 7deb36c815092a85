package com.nokia.em.poseidon.services.help;

import com.nokia.em.poseidon.plugin.service.Service;

import java.awt.Component;
import java.awt.Window;
import java.net.URL;

import javax.swing.Action;

/**
 * The help service: shows the topics of the help sets of the applications in a help window.
 */
public interface PHelp extends Service {

	/**
	 * Shows the home page of the help.
	 */
	public void showHelp();

	/**
	 * Shows the help topic with the given map id, or the home page if no help set knows it.
	 */
	public void showHelp(String helpTopic);

	/**
	 * Shows the help topic over the given window (the main frame when null).
	 */
	public void showHelp(Window parentWindow, String helpTopic);

	/**
	 * Adds the help set of an application; a help set added under the same name replaces it.
	 */
	public void addHelpSet(String applicationName, URL helpSetURL);

	/**
	 * Hides the help window if it is showing.
	 */
	public void closeHelpWindow();

	/**
	 * Binds a help action to a component; it is current while the component or a child has focus.
	 */
	public void addContextSensitiveHelpAction(Component comp, Action helpAction);

	/**
	 * Removes the help action of a component and returns it.
	 */
	public Action removeContextSensitiveHelpAction(Component comp);

	/**
	 * Returns the help action for the focused component, or null if there is none.
	 */
	public Action getCurrentContextSensitiveHelpAction();
}
