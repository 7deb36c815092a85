// Stands in for the outside widget library.
package com.nokia.widgets.table;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/** JTable that sorts a PTableModelSorter model on header clicks, shows a text when empty and packs its cells. */
public class PTable extends JTable
{
	private static final String HEADER_GROUPS = "OrangeTouch.headerGroups";
	private Object myEmptyText;

	public PTable()
	{
		init();
	}

	public PTable(TableModel model)
	{
		super(model);
		init();
	}

	public PTable(TableModel model, TableColumnModel columnModel)
	{
		super(model, columnModel);
		init();
	}

	public PTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel)
	{
		super(model, columnModel, selectionModel);
		init();
	}

	public PTable(int rows, int columns)
	{
		super(rows, columns);
		init();
	}

	public PTable(Vector rowData, Vector columnNames)
	{
		super(rowData, columnNames);
		init();
	}

	public PTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
		init();
	}

	private void init()
	{
		JTableHeader header = getTableHeader();
		if (header == null)
		{
			return;
		}
		header.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				JTableHeader source = (JTableHeader) e.getSource();
				int column = source.columnAtPoint(e.getPoint());
				if (SwingUtilities.isLeftMouseButton(e) && column >= 0 && source.isEnabled() && getModel() instanceof PTableModelSorter)
				{
					((PTableModelSorter) getModel()).sort(true, convertColumnIndexToModel(column));
					source.repaint();
				}
			}
		});
	}

	/** Text painted while the table has no rows; an object's toString() is read at each paint. */
	public void setEmptyText(Object text)
	{
		myEmptyText = text;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (getRowCount() == 0 && myEmptyText != null)
		{
			g.setColor(getForeground());
			g.setFont(getFont());
			g.drawString(myEmptyText.toString(), 6, g.getFontMetrics().getAscent() + 4);
		}
	}

	/** Records a header group starting at the column; kept as Map<Integer,Object> in client property "OrangeTouch.headerGroups". */
	@SuppressWarnings("unchecked")
	public void addHeaderGroup(int column, Object header)
	{
		Map<Integer, Object> groups = (Map<Integer, Object>) getClientProperty(HEADER_GROUPS);
		if (groups == null)
		{
			groups = new HashMap<Integer, Object>();
		}
		groups.put(column, header);
		putClientProperty(HEADER_GROUPS, null);
		putClientProperty(HEADER_GROUPS, groups);
	}

	public void setHeaderGroupFont(Font font)
	{
	}

	public void highlight(String text)
	{
	}

	public void setStandalone(boolean standalone)
	{
	}

	public void setAlternate(boolean alternate)
	{
	}

	public void setSimpleFilteringEnabled(boolean enabled)
	{
	}

	public void setFilteringEnabled(int column, boolean enabled)
	{
	}

	public void clearInlineFilter()
	{
	}

	/** Widens the columns to their header and cell contents. */
	public void packColumns()
	{
		pack(true);
	}

	/** Widens the columns to their contents and sets each row to its tallest cell. */
	public void packCells()
	{
		pack(true);
		for (int row = 0; row < getRowCount(); row++)
		{
			int height = 0;
			for (int column = 0; column < getColumnCount(); column++)
			{
				height = Math.max(height, prepareRenderer(getCellRenderer(row, column), row, column).getPreferredSize().height);
			}
			if (height > 0 && height != getRowHeight(row))
			{
				setRowHeight(row, height);
			}
		}
	}

	/** Widens the columns to their header texts. */
	public void packHeader()
	{
		pack(false);
	}

	private void pack(boolean cells)
	{
		for (int column = 0; column < getColumnCount(); column++)
		{
			TableColumn tableColumn = getColumnModel().getColumn(column);
			TableCellRenderer renderer = tableColumn.getHeaderRenderer();
			if (renderer == null && getTableHeader() != null)
			{
				renderer = getTableHeader().getDefaultRenderer();
			}
			int width = 0;
			if (renderer != null)
			{
				Component c = renderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, -1, column);
				width = c.getPreferredSize().width;
			}
			for (int row = 0; cells && row < getRowCount(); row++)
			{
				width = Math.max(width, prepareRenderer(getCellRenderer(row, column), row, column).getPreferredSize().width);
			}
			tableColumn.setPreferredWidth(width + getIntercellSpacing().width + 4);
		}
	}
}
