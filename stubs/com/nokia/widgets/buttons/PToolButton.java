// Stands in for the outside widget library.
package com.nokia.widgets.buttons;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class PToolButton extends JButton
{
	public PToolButton()
	{
	}

	public PToolButton(String text)
	{
		super(text);
	}

	public PToolButton(Action action)
	{
		super(action);
	}

	public PToolButton(Icon icon)
	{
		super(icon);
	}

	public PToolButton(String text, Icon icon)
	{
		super(text, icon);
	}

	/** A minimalistic button paints only its icon and text. */
	public void setMinimalistic(boolean minimalistic)
	{
		setBorderPainted(!minimalistic);
		setContentAreaFilled(!minimalistic);
	}

	/** Cosmetic in the stand-in. */
	public void setToolButton(boolean toolButton)
	{
	}
}
