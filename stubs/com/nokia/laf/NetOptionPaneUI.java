// Stands in for the outside widget library (look and feel).
package com.nokia.laf;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * Option pane UI that shows Action options as buttons made from the Action; pressing one runs the
 * Action and makes it the option pane's value, which closes the dialog.
 */
public class NetOptionPaneUI extends BasicOptionPaneUI
{
	public static ComponentUI createUI(JComponent c)
	{
		return new NetOptionPaneUI();
	}

	@Override
	protected void addButtonComponents(Container container, Object[] buttons, int initialIndex)
	{
		if (buttons != null)
		{
			// an Object[] copy: the given array may be an Action[], which cannot hold buttons
			buttons = java.util.Arrays.copyOf(buttons, buttons.length, Object[].class);
			for (int i = 0; i < buttons.length; i++)
			{
				if (buttons[i] instanceof Action)
				{
					final Action action = (Action) buttons[i];
					JButton button = new JButton();
					button.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							optionPane.setValue(action);
						}
					});
					// added last, so the Action runs before the value is set
					button.setAction(action);
					buttons[i] = button;
				}
			}
		}
		super.addButtonComponents(container, buttons, initialIndex);
	}
}
