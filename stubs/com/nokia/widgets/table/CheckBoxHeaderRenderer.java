// Stands in for the outside widget library.
package com.nokia.widgets.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/** Header cell showing a check box that is ticked when every row of the column is true. */
public class CheckBoxHeaderRenderer extends JCheckBox implements TableCellRenderer
{
	public CheckBoxHeaderRenderer(JTable table)
	{
		setHorizontalAlignment(CENTER);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setBorderPainted(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		boolean all = table.getRowCount() > 0;
		for (int r = 0; r < table.getRowCount() && all; r++)
		{
			all = Boolean.TRUE.equals(table.getValueAt(r, column));
		}
		setSelected(all);
		setEnabled(table.isEnabled());
		return this;
	}
}
