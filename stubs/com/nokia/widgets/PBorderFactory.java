// Stands in for the outside widget library.
package com.nokia.widgets;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import com.nokia.laf.NetLookAndFeel;

public class PBorderFactory
{
	public static Border getBasicNetBorder(Color color)
	{
		return BorderFactory.createLineBorder(color);
	}

	public static Border getBlueBorder()
	{
		return BorderFactory.createLineBorder(new Color(0x12, 0x41, 0x91));
	}

	public static Border getButtonBarBorder()
	{
		return BorderFactory.createEmptyBorder(6, 6, 6, 6);
	}

	public static Border getDashedUnderlineBorder()
	{
		return BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY);
	}

	public static Border getFocusBorder()
	{
		return BorderFactory.createLineBorder(NetLookAndFeel.getFocusColor());
	}
}
