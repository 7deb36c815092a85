// Stands in for the outside widget library.
package com.nokia.widgets.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;

/** Screen-resolution scaling: the factor is the toolkit's screen resolution against 96 dpi, 1 without a screen. */
public class ScaleUtils
{
	public static double calcScaleFactor()
	{
		return GraphicsEnvironment.isHeadless() ? 1.0 : Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;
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
