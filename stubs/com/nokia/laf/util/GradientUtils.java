// Stands in for the outside widget library (look and feel).
package com.nokia.laf.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JComponent;

public class GradientUtils
{
	/** Fills the rectangle with the colours spread evenly from top to bottom. */
	public static void drawVerticalGradient(JComponent c, Graphics g, Color[] colors, int x, int y, int w, int h)
	{
		if (colors.length == 1 || h <= 0)
		{
			g.setColor(colors[0]);
			g.fillRect(x, y, w, h);
			return;
		}
		float[] fractions = new float[colors.length];
		for (int i = 0; i < colors.length; i++)
		{
			fractions[i] = (float) i / (colors.length - 1);
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new LinearGradientPaint(x, y, x, y + h, fractions, colors));
		g2.fillRect(x, y, w, h);
		g2.dispose();
	}
}
