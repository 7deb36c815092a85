// Stands in for the outside widget library.
package com.nokia.widgets.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/** Filled triangle pointing NORTH, SOUTH (default), EAST or WEST; width is its base, height its depth. */
public class PArrowIcon implements Icon
{
	private final int myBase;

	private final int myDepth;

	private final Color myColor;

	private final int myDirection;

	public PArrowIcon(int width, int height, Color color)
	{
		this(width, height, color, SwingConstants.SOUTH);
	}

	public PArrowIcon(int width, int height, Color color, int direction)
	{
		myBase = width;
		myDepth = height;
		myColor = color;
		myDirection = direction;
	}

	private boolean isSideways()
	{
		return myDirection == SwingConstants.EAST || myDirection == SwingConstants.WEST;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		int b = myBase;
		int d = myDepth;
		int[] xs;
		int[] ys;
		switch (myDirection)
		{
			case SwingConstants.NORTH:
				xs = new int[] { x, x + b, x + b / 2 };
				ys = new int[] { y + d, y + d, y };
				break;
			case SwingConstants.EAST:
				xs = new int[] { x, x, x + d };
				ys = new int[] { y, y + b, y + b / 2 };
				break;
			case SwingConstants.WEST:
				xs = new int[] { x + d, x + d, x };
				ys = new int[] { y, y + b, y + b / 2 };
				break;
			default:
				xs = new int[] { x, x + b, x + b / 2 };
				ys = new int[] { y, y, y + d };
		}
		g.setColor(myColor);
		g.fillPolygon(xs, ys, 3);
	}

	@Override
	public int getIconWidth()
	{
		return isSideways() ? myDepth : myBase;
	}

	@Override
	public int getIconHeight()
	{
		return isSideways() ? myBase : myDepth;
	}
}
