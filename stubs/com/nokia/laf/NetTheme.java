// Stands in for the outside widget library (look and feel).
package com.nokia.laf;

import java.awt.Color;
import java.awt.Font;

public class NetTheme
{
	public static final Color COLOR_BLUE_5 = new Color(0x12, 0x41, 0x91);
	public static final Color COLOR_GRAY_3 = new Color(0x33, 0x33, 0x33);
	public static final Color COLOR_GRAY_15 = new Color(0xF2, 0xF2, 0xF2);
	public static final Font FONT_NORMAL = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

	public static Color getComponentOutlineColor()
	{
		return new Color(0x8C, 0x8C, 0x8C);
	}

	public static Color getHoverColor()
	{
		return new Color(0xDD, 0xE8, 0xF8);
	}

	public static Color getSelectionColor()
	{
		return new Color(0xB8, 0xCF, 0xE5);
	}
}
