// Stands in for the outside widget library.
package com.nokia.widgets.hyperlink;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/** Borderless button that looks like a link; with a URL, a click opens it in the browser. */
public class Hyperlink extends JButton
{
	private static final Logger LOG = Logger.getLogger(Hyperlink.class);
	private final URL myURL;

	public Hyperlink(String text)
	{
		this(text, null);
	}

	public Hyperlink(String text, URL url)
	{
		super("<html><u>" + text + "</u></html>");
		myURL = url;
		setForeground(UIManager.getColor("textHighlight"));
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMargin(new Insets(0, 0, 0, 0));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (url != null)
		{
			addActionListener(e -> openURL());
		}
	}

	public void openURL()
	{
		try
		{
			Desktop.getDesktop().browse(myURL.toURI());
		}
		catch (Exception e)
		{
			LOG.warn("Cannot open " + myURL, e);
		}
	}
}
