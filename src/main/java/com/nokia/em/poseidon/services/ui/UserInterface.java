package com.nokia.em.poseidon.services.ui;

import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;
import com.nokia.em.poseidon.services.ui.toolbar.ToolBarService;

import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.JFrame;

/**
 * The main window of the application: a frame holding the menu bar of the MenuBarService, the
 * tool bar of the ToolBarService and the content the applications add to it.
 */
public interface UserInterface extends Service {

	/**
	 * Property fired after loadUIConfiguration has added the items of a configuration.
	 */
	public static final String UI_CONF_LOADED = "ui_conf_loaded";

	/**
	 * Returns the main frame.
	 */
	public JFrame getFrame();

	/**
	 * Returns the menu service; the same instance as the registered MenuBarService.
	 */
	public MenuBarService getMenu();

	/**
	 * Returns the tool bar service; the same instance as the registered ToolBarService.
	 */
	public ToolBarService getToolBar();

	/**
	 * Reads a menu and tool bar configuration (root element UI) and adds its items, then fires
	 * UI_CONF_LOADED.
	 *
	 * @param url location of the XML configuration
	 */
	public void loadUIConfiguration(URL url);

	/**
	 * Shows or hides the main frame.
	 */
	public void setVisible(boolean visible);

	/**
	 * Adds a listener for the properties of the user interface, such as UI_CONF_LOADED.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);
}
