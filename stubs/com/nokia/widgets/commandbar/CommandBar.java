// Stands in for the outside widget library.
package com.nokia.widgets.commandbar;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/** Non-floating tool bar laid out like a BorderLayout (components and actions go WEST, CENTER or EAST). */
public class CommandBar extends JToolBar
{
	public CommandBar()
	{
		setFloatable(false);
		setLayout(new BorderLayout(4, 0));
	}

	public JButton add(Action action, Object constraint)
	{
		JButton button = createActionComponent(action);
		button.setAction(action);
		add(button, constraint);
		return button;
	}
}
