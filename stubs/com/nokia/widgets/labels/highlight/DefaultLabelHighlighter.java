// Stands in for the outside widget library.
package com.nokia.widgets.labels.highlight;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Character ranges of a label's text to mark; labels keep it as client property "OrangeTouch.highlighter". */
public class DefaultLabelHighlighter
{
	private final List<Object[]> myRanges = new ArrayList<Object[]>();

	public void addHighlight(int start, int end, DefaultLabelHighlightPainter painter)
	{
		myRanges.add(new Object[] { start, end, painter.myColor });
	}

	/** Paints the ranges over the label's text. */
	public void paint(Graphics g, JLabel label)
	{
		for (Object[] r : myRanges)
		{
			paintRange(g, label, (Integer) r[0], (Integer) r[1], (Color) r[2]);
		}
	}

	/** Tints the box of text characters start..end of the label. */
	public static void paintRange(Graphics g, JLabel label, int start, int end, Color color)
	{
		String text = label.getText();
		if (text == null || text.startsWith("<html"))
		{
			return;
		}
		start = Math.max(0, Math.min(start, text.length()));
		end = Math.max(start, Math.min(end, text.length()));
		FontMetrics fm = label.getFontMetrics(label.getFont());
		Insets in = label.getInsets();
		Rectangle view = new Rectangle(in.left, in.top, label.getWidth() - in.left - in.right,
			label.getHeight() - in.top - in.bottom);
		Rectangle iconR = new Rectangle();
		Rectangle textR = new Rectangle();
		String shown = SwingUtilities.layoutCompoundLabel(label, fm, text, label.getIcon(),
			label.getVerticalAlignment(), label.getHorizontalAlignment(), label.getVerticalTextPosition(),
			label.getHorizontalTextPosition(), view, iconR, textR, label.getIconTextGap());
		end = Math.min(end, shown.length());
		if (start >= end)
		{
			return;
		}
		g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 110));
		g.fillRect(textR.x + fm.stringWidth(shown.substring(0, start)), textR.y,
			fm.stringWidth(shown.substring(start, end)), textR.height);
	}
}
