// Stands in for the outside widget library.
package com.nokia.widgets.tabbutton;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/** Row of toggle buttons; when exclusive, at most one of them is selected. */
public class TabButtonPanel extends JPanel
{
	public TabButtonPanel(List<JToggleButton> buttons, boolean exclusive)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		ButtonGroup group = exclusive ? new ButtonGroup() : null;
		for (JToggleButton button : buttons)
		{
			add(button);
			if (group != null)
			{
				group.add(button);
			}
		}
	}
}
