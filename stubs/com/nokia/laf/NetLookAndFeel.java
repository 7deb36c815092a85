// Stands in for the outside widget library (look and feel).
package com.nokia.laf;

import java.awt.Font;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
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
		// every font of the look and feel grows by delta, and the open windows take the new fonts
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		for (Object key : new ArrayList<Object>(defaults.keySet()))
		{
			Object value = defaults.get(key);
			if (value instanceof FontUIResource)
			{
				Font font = (Font) value;
				defaults.put(key, new FontUIResource(font.deriveFont((float) Math.max(1, font.getSize() + delta))));
			}
		}
		for (Window window : Window.getWindows())
		{
			SwingUtilities.updateComponentTreeUI(window);
		}
		CHANGES.firePropertyChange("fontSizeIncrement", old, ourFontSizeIncrement);
	}

	public static int getFontSizeIncrement()
	{
		return ourFontSizeIncrement;
	}

	@Override
	public UIDefaults getDefaults()
	{
		UIDefaults defaults = super.getDefaults();
		// row hover colours of tables, also used by the tree view's title rows
		defaults.put("Table.evenHoverBackground", new ColorUIResource(0xE6ECF5));
		defaults.put("Table.oddHoverBackground", new ColorUIResource(0xF0F3F9));
		// rows of tables that cannot be edited, the selected focused cell and its outline
		defaults.put("Table.UnEditableRowBackground1", new ColorUIResource(0xF2F2F2));
		defaults.put("Table.UnEditableRowBackground2", new ColorUIResource(0xFAFAFA));
		defaults.put("Table.SelectedFocusedBackground", new ColorUIResource(0xB8CFE5));
		defaults.put("Table.editorBorder", new ColorUIResource(0x8C8C8C));
		// font and link colour of the RAML info tips, whose text the callers set white
		defaults.put("Label.textFont", new FontUIResource(Font.SANS_SERIF, Font.PLAIN, 12));
		defaults.put("Hyperlink.lightForeground", new ColorUIResource(0x99CCFF));
		// text colour of the demo launcher's tip area
		defaults.put("Label.systemForeground", new ColorUIResource(0x333333));
		// Action options of option panes become buttons that run them
		defaults.put("OptionPaneUI", NetOptionPaneUI.class.getName());
		return defaults;
	}
}
