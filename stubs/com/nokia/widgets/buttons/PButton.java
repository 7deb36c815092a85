// Stands in for the outside widget library.
package com.nokia.widgets.buttons;

import javax.swing.JButton;
import javax.swing.JRootPane;

public class PButton extends JButton
{
	private boolean myDefault;

	public PButton()
	{
	}

	public PButton(String text)
	{
		super(text);
	}

	/** Makes this the default button of the root pane it is shown in. */
	public void setDefaultButton(boolean isDefault)
	{
		myDefault = isDefault;
		makeDefault();
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		makeDefault();
	}

	private void makeDefault()
	{
		JRootPane root = getRootPane();
		if (myDefault && root != null)
		{
			root.setDefaultButton(this);
		}
	}
}
