package com.nokia.em.poseidon.services.ui.toolbar;

import com.nokia.em.poseidon.plugin.service.Service;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Keeps the tool bar of the main window.
 */
public interface ToolBarService extends Service {

	/**
	 * Adds a tool button for the action to the end of the tool bar.
	 */
	public void add(Action action);

	/**
	 * Adds a tool bar item; a RelativeItem is placed before or after its relative item or at its
	 * index, other items go to the end.
	 */
	public void add(JComponent item);

	/**
	 * Sets whether the tool buttons show their texts besides their icons.
	 */
	public void setShowToolButtonTexts(boolean show);

	/**
	 * Returns the tool bar; the implementation creates it in start(), so before that it is null.
	 */
	public JToolBar getToolBar();
}
