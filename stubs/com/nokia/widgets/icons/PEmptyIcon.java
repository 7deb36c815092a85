// Stands in for the outside widget library.
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Icon that only takes space. */
public class PEmptyIcon implements Icon
{
	public static final PEmptyIcon ICON_16 = new PEmptyIcon(16, 16);

	public static final PEmptyIcon ICON_20 = new PEmptyIcon(20, 20);

	private final int myWidth;

	private final int myHeight;

	public PEmptyIcon()
	{
		this(16, 16);
	}

	public PEmptyIcon(int width, int height)
	{
		myWidth = width;
		myHeight = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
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
