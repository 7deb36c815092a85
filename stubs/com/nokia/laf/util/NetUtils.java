// Stands in for the outside widget library (look and feel).
package com.nokia.laf.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class NetUtils
{
	public static Color decodeColor(String rgb)
	{
		return Color.decode(rgb);
	}

	/** Turns antialiasing on and returns the hint it replaced. */
	public static Object antiAliasingOn(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		Object old = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		return old;
	}

	public static void setAntialiasing(Graphics g, Object hint)
	{
		if (hint != null)
		{
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
		}
	}

	/** Splits at line breaks, plain or HTML. */
	public static String[] breakupLines(String text)
	{
		return text.split("\r\n|\r|\n|(?i)<br\\s*/?>", -1);
	}

	public static void setActiveCursor(Component c)
	{
		c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public static void setInactiveCursor(Component c)
	{
		c.setCursor(Cursor.getDefaultCursor());
	}
}
