// Stands in for the outside widget library.
package com.nokia.widgets.util;

import javax.swing.Icon;

import com.nokia.widgets.icons.PEmptyIcon;

/** Texts and icons of the widget library. */
public class WidgetResources
{
	/** MessageFormat patterns by key; an unknown key is returned as it is. */
	public static String getString(String key)
	{
		return "HelpButton_TooltipText".equals(key) ? "Help on {0}" : key;
	}

	/** The stand-in has no images: a blank 16x16 icon. */
	public static Icon getImageIcon(String key)
	{
		return PEmptyIcon.ICON_16;
	}
}
