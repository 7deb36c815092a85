// Stands in for the outside widget library.
package com.nokia.widgets.labels;

import javax.swing.JTextArea;

/** Wrapping, read-only multi-line text. */
public class PMultiLineLabel extends JTextArea
{
	public PMultiLineLabel(String text)
	{
		super(text);
		setEditable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setFocusable(false);
	}

	public void setLabelType(Integer type)
	{
		putClientProperty("labelType", type);
	}
}
