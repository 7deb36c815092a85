// Stands in for the outside widget library.
package com.nokia.widgets.navigation;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/** Column of toggle buttons, one per action; selecting a button performs its action. */
public class NavigationPanel extends JPanel
{
	private final ButtonGroup myGroup = new ButtonGroup();
	private final List<AbstractButton> myButtons = new ArrayList<AbstractButton>();

	public NavigationPanel()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
	}

	public void add(Action action)
	{
		add(action, false);
	}

	public void add(Action action, boolean selected)
	{
		JToggleButton button = new JToggleButton(action);
		// named like its action, so a localizer can find its texts
		button.setName((String) action.getValue(Action.NAME));
		button.setHorizontalAlignment(JToggleButton.LEFT);
		button.setAlignmentX(LEFT_ALIGNMENT);
		button.setMaximumSize(new Dimension(Short.MAX_VALUE, button.getPreferredSize().height));
		myGroup.add(button);
		myButtons.add(button);
		add(button);
		if (selected)
		{
			button.setSelected(true);
			action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, (String) action.getValue(Action.NAME)));
		}
	}

	/** The button whose action is named so, or null. */
	public AbstractButton getButton(String name)
	{
		for (AbstractButton button : myButtons)
		{
			if (name.equals(button.getAction().getValue(Action.NAME)))
			{
				return button;
			}
		}
		return null;
	}

	public List<? extends AbstractButton> getButtons()
	{
		return myButtons;
	}
}
