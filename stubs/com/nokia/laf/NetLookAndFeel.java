// Stands in for the outside widget library (look and feel).
package com.nokia.laf;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class NetLookAndFeel extends MetalLookAndFeel
{
	private static final PropertyChangeSupport CHANGES = new PropertyChangeSupport(NetLookAndFeel.class);

	private static int ourFontSizeIncrement;

	public static void addPropertyChangeListener(PropertyChangeListener listener)
	{
		CHANGES.addPropertyChangeListener(listener);
	}

	public static void increaseFontSize(int delta)
	{
		int old = ourFontSizeIncrement;
		ourFontSizeIncrement += delta;
		CHANGES.firePropertyChange("fontSizeIncrement", old, ourFontSizeIncrement);
	}

	public static int getFontSizeIncrement()
	{
		return ourFontSizeIncrement;
	}
}
