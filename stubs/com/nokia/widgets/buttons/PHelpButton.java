// Stands in for the outside widget library.
package com.nokia.widgets.buttons;

import javax.swing.Action;
import javax.swing.JButton;

public class PHelpButton extends JButton
{
	public PHelpButton()
	{
		super("Help");
	}

	public PHelpButton(Action action)
	{
		super(action);
	}
}
