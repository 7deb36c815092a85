// Stands in for the outside widget library.
package com.nokia.widgets.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class PTableHeaderRenderer extends DefaultTableCellRenderer
{
	public PTableHeaderRenderer()
	{
		setHorizontalAlignment(CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		JTableHeader header = table == null ? null : table.getTableHeader();
		if (header != null)
		{
			setFont(header.getFont());
			setForeground(header.getForeground());
			setBackground(header.getBackground());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
