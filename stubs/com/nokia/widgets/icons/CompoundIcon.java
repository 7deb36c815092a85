// Stands in for the outside widget library.
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Icon of a fixed size showing another icon at a left padding, vertically centered. */
public class CompoundIcon implements Icon
{
	private final int myWidth;

	private final int myHeight;

	private final Icon myIcon;

	private final int myPadding;

	public CompoundIcon(int width, int height, Icon icon, int padding)
	{
		myWidth = width;
		myHeight = height;
		myIcon = icon;
		myPadding = padding;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		if (myIcon != null)
		{
			myIcon.paintIcon(c, g, x + myPadding, y + (myHeight - myIcon.getIconHeight()) / 2);
		}
	}

	@Override
	public int getIconWidth()
	{
		return myWidth;
	}

	@Override
	public int getIconHeight()
	{
		return myHeight;
	}
}
