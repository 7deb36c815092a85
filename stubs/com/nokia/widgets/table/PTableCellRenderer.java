// Stands in for the outside widget library.
package com.nokia.widgets.table;

import javax.swing.table.DefaultTableCellRenderer;

public class PTableCellRenderer extends DefaultTableCellRenderer
{
	public PTableCellRenderer()
	{
	}

	public PTableCellRenderer(int horizontalAlignment)
	{
		setHorizontalAlignment(horizontalAlignment);
	}
}
