// Stands in for the outside widget library.
package com.nokia.widgets.text;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class PTextPane extends JTextPane
{
	public PTextPane(StyledDocument document)
	{
		super(document);
	}
}
