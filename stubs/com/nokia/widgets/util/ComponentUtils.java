// Stands in for the outside widget library.
package com.nokia.widgets.util;

import java.awt.Point;

import javax.swing.JTable;

/** Whether the mouse is over a table cell or row. */
public class ComponentUtils
{
	public static boolean isRolloveredCell(JTable table, int row, int column)
	{
		Point p = table.isShowing() ? table.getMousePosition() : null;
		return p != null && table.rowAtPoint(p) == row && table.columnAtPoint(p) == column;
	}

	public static boolean isRolloveredRow(JTable table, int row)
	{
		Point p = table.isShowing() ? table.getMousePosition() : null;
		return p != null && table.rowAtPoint(p) == row;
	}
}
