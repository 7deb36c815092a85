// Stands in for the outside widget library.
package com.nokia.widgets.util;

import java.awt.Color;

public class NSNColors
{
	public static Color getPurple()
	{
		return new Color(0x8B, 0x3F, 0xA8);
	}

	public static Color getGreen()
	{
		return new Color(0x76, 0xD1, 0x1A);
	}

	public static Color getLightGray()
	{
		return new Color(0xD9, 0xD9, 0xD9);
	}
}
