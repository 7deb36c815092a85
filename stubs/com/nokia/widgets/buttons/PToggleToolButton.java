// Stands in for the outside widget library.
package com.nokia.widgets.buttons;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class PToggleToolButton extends JToggleButton
{
	public PToggleToolButton()
	{
	}

	public PToggleToolButton(String text)
	{
		super(text);
	}

	public PToggleToolButton(String text, boolean selected)
	{
		super(text, selected);
	}

	public PToggleToolButton(Action action)
	{
		super(action);
	}

	public PToggleToolButton(Icon icon)
	{
		super(icon);
	}

	public PToggleToolButton(Icon icon, boolean selected)
	{
		super(icon, selected);
	}

	public PToggleToolButton(String text, Icon icon)
	{
		super(text, icon);
	}

	public PToggleToolButton(String text, Icon icon, boolean selected)
	{
		super(text, icon, selected);
	}
}
