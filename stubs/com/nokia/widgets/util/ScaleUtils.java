// Stands in for the outside widget library.
package com.nokia.widgets.util;

import java.awt.Dimension;
import java.awt.Point;

/** Screen-resolution scaling; the stand-in's factor is 1, so sizes stay as given. */
public class ScaleUtils
{
	public static double calcScaleFactor()
	{
		return 1.0;
	}

	public static int scale(int value)
	{
		return (int) Math.round(value * calcScaleFactor());
	}

	public static double scale(double value)
	{
		return value * calcScaleFactor();
	}

	public static Point scale(Point p)
	{
		return new Point(scale(p.x), scale(p.y));
	}

	public static Dimension scale(Dimension d)
	{
		return new Dimension(scale(d.width), scale(d.height));
	}

	public static int reverseScale(int value)
	{
		return (int) Math.round(value / calcScaleFactor());
	}
}
