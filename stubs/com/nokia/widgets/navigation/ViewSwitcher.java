// Stands in for the outside widget library.
package com.nokia.widgets.navigation;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

/** A panel showing one view at a time; the actions it creates bring their view to the front. */
public class ViewSwitcher
{
	private final CardLayout myCards = new CardLayout();
	private final JPanel myPanel = new JPanel(myCards);

	public JPanel getPanel()
	{
		return myPanel;
	}

	public Action createActionFor(final Component view, final String name)
	{
		final String card = name + "#" + myPanel.getComponentCount();
		myPanel.add(view, card);
		return new AbstractAction(name)
		{
			public void actionPerformed(ActionEvent e)
			{
				myCards.show(myPanel, card);
			}
		};
	}
}
