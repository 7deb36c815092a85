// Stands in for the outside widget library.
package com.nokia.widgets.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable that sorts a PTableModelSorter model on header clicks, shows a text when empty, packs its cells,
 * marks the cells holding a text and filters a PTableModelSorter model by text fields in its header.
 */
public class PTable extends JTable
{
	private static final String HEADER_GROUPS = "OrangeTouch.headerGroups";
	private static final String ROLLOVER = "BlueTouch.rolloveredCell";
	private static final Color HIGHLIGHT = new Color(0xFF, 0xF0, 0xA0);
	private Object myEmptyText;
	private String myHighlight;
	private boolean myFiltering;
	private final Set<Integer> myUnfilteredColumns = new HashSet<Integer>();
	private final Map<Integer, JTextField> myFilterFields = new HashMap<Integer, JTextField>();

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
		// Client property "BlueTouch.rolloveredCell": the mouse's point over the table, (-1, -1) while it is elsewhere.
		putClientProperty(ROLLOVER, new Point(-1, -1));
		MouseAdapter rollover = new MouseAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent e)
			{
				putClientProperty(ROLLOVER, e.getPoint());
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				putClientProperty(ROLLOVER, new Point(-1, -1));
			}
		};
		addMouseListener(rollover);
		addMouseMotionListener(rollover);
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

	/** Marks the cells whose text holds the text, ignoring case; an empty or null text clears the marks. */
	public void highlight(String text)
	{
		myHighlight = text == null || text.isEmpty() ? null : text.toLowerCase(Locale.ROOT);
		repaint();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		if (myHighlight != null && c instanceof JLabel
			&& String.valueOf(((JLabel) c).getText()).toLowerCase(Locale.ROOT).contains(myHighlight))
		{
			c.setBackground(HIGHLIGHT);
		}
		return c;
	}

	public void setStandalone(boolean standalone)
	{
	}

	public void setAlternate(boolean alternate)
	{
	}

	/** Shows a filter field above each filtered column, or hides the fields and shows every row. */
	public void setSimpleFilteringEnabled(boolean enabled)
	{
		myFiltering = enabled;
		updateFilterFields();
	}

	/** Gives the model column a filter field while simple filtering is on, or takes it away. */
	public void setFilteringEnabled(int column, boolean enabled)
	{
		if (enabled)
		{
			myUnfilteredColumns.remove(column);
		}
		else
		{
			myUnfilteredColumns.add(column);
		}
		updateFilterFields();
	}

	public void clearInlineFilter()
	{
		for (JTextField field : myFilterFields.values())
		{
			field.setText("");
		}
	}

	private void updateFilterFields()
	{
		for (int column = 0; column < getModel().getColumnCount(); column++)
		{
			boolean shown = myFiltering && !myUnfilteredColumns.contains(column);
			if (shown && !myFilterFields.containsKey(column))
			{
				myFilterFields.put(column, createFilterField(column));
				getTableHeader().add(myFilterFields.get(column));
			}
			else if (!shown && myFilterFields.containsKey(column))
			{
				myFilterFields.get(column).setText("");
				getTableHeader().remove(myFilterFields.remove(column));
			}
		}
		getTableHeader().revalidate();
		getTableHeader().repaint();
	}

	/** A field whose text is the filter text of the model column in a PTableModelSorter model. */
	private JTextField createFilterField(final int column)
	{
		final JTextField field = new JTextField();
		field.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}

			public void changedUpdate(DocumentEvent e)
			{
				if (getModel() instanceof PTableModelSorter)
				{
					((PTableModelSorter) getModel()).getRowFilter().setText(column, field.getText());
				}
			}
		});
		return field;
	}

	/** The header keeps a row of filter fields, when it has them, below the column headers. */
	@Override
	protected JTableHeader createDefaultTableHeader()
	{
		return new JTableHeader(columnModel)
		{
			@Override
			public Dimension getPreferredSize()
			{
				Dimension size = super.getPreferredSize();
				size.height += filterHeight();
				return size;
			}

			@Override
			public Rectangle getHeaderRect(int column)
			{
				Rectangle rect = super.getHeaderRect(column);
				rect.height -= filterHeight();
				return rect;
			}

			@Override
			public void doLayout()
			{
				for (int i = 0; i < getColumnModel().getColumnCount(); i++)
				{
					JTextField field = myFilterFields.get(getColumnModel().getColumn(i).getModelIndex());
					if (field != null)
					{
						Rectangle rect = getHeaderRect(i);
						field.setBounds(rect.x, rect.height, rect.width, getHeight() - rect.height);
					}
				}
			}

			private int filterHeight()
			{
				for (Component c : getComponents())
				{
					if (c instanceof JTextField)
					{
						return c.getPreferredSize().height;
					}
				}
				return 0;
			}
		};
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
