// Stands in for the outside widget library (look and feel).
package com.nokia.laf.borders;

import java.awt.Color;

import javax.swing.border.MatteBorder;

public class NetTableHeaderCellBorder extends MatteBorder
{
	public NetTableHeaderCellBorder()
	{
		super(0, 0, 1, 1, Color.GRAY);
	}
}
