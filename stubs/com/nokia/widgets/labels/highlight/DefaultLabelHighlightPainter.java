// Stands in for the outside widget library.
package com.nokia.widgets.labels.highlight;

import java.awt.Color;

/** Colour of a label highlight. */
public class DefaultLabelHighlightPainter
{
	final Color myColor;

	public DefaultLabelHighlightPainter()
	{
		this(new Color(0xFF, 0xE0, 0x40));
	}

	public DefaultLabelHighlightPainter(Color color)
	{
		myColor = color;
	}
}
