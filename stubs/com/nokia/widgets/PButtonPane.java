// Stands in for the outside widget library.
package com.nokia.widgets;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** Button area: west buttons left, center buttons in the middle, east buttons right. */
public class PButtonPane extends PPanel
{
	public PButtonPane()
	{
		super(new BorderLayout());
		putClientProperty("panelType", ClientProperties.PANEL_BUTTONAREA_BACKGROUND);
	}

	public PButtonPane(AbstractButton[] west, AbstractButton[] center, AbstractButton[] east)
	{
		this();
		addGroup(west, FlowLayout.LEFT, BorderLayout.WEST);
		addGroup(center, FlowLayout.CENTER, BorderLayout.CENTER);
		addGroup(east, FlowLayout.RIGHT, BorderLayout.EAST);
	}

	private void addGroup(AbstractButton[] buttons, int align, String where)
	{
		if (buttons == null)
		{
			return;
		}
		JPanel group = new JPanel(new FlowLayout(align));
		group.setOpaque(false);
		for (AbstractButton b : buttons)
		{
			group.add(b);
		}
		add(group, where);
	}
}
