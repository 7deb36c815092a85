// Stands in for the outside widget library.
package com.nokia.widgets;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/** Border that reserves room for an icon at the left or right and paints it there. */
public class IconBorder implements Border
{
	private final Icon myIcon;

	private Insets myMargin = new Insets(0, 0, 0, 0);

	private int myPadding;

	private int myAlignment = SwingConstants.LEFT;

	public IconBorder(Icon icon)
	{
		myIcon = icon;
	}

	public void setMargin(Insets margin)
	{
		myMargin = margin;
	}

	public void setIconPadding(int padding)
	{
		myPadding = padding;
	}

	public void setIconHorizontalAlignment(int alignment)
	{
		myAlignment = alignment;
	}

	@Override
	public Insets getBorderInsets(Component c)
	{
		int room = myIcon.getIconWidth() + myPadding;
		boolean right = myAlignment == SwingConstants.RIGHT;
		return new Insets(myMargin.top, myMargin.left + (right ? 0 : room), myMargin.bottom,
			myMargin.right + (right ? room : 0));
	}

	@Override
	public boolean isBorderOpaque()
	{
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		int iconX = myAlignment == SwingConstants.RIGHT ? x + width - myMargin.right - myIcon.getIconWidth()
			: x + myMargin.left;
		myIcon.paintIcon(c, g, iconX, y + (height - myIcon.getIconHeight()) / 2);
	}
}
