// Stands in for the outside widget library.
package com.nokia.widgets.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Draws table cells as combo boxes. */
public class PComboBoxRenderer extends JComboBox implements TableCellRenderer
{
	public PComboBoxRenderer()
	{
		this(false);
	}

	public PComboBoxRenderer(boolean editable)
	{
		setEditable(editable);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		removeAllItems();
		addItem(value);
		setSelectedItem(value);
		setEnabled(table.isEnabled());
		return this;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
	}
}
