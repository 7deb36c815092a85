// Stands in for the outside widget library.
package com.nokia.widgets.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/** Sorting view of a table model: sort criteria are (column, direction) pairs, direction 1 ascending and -1 descending. */
public class PTableModelSorter extends AbstractTableModel implements TableModelListener, PSortableTableModel
{
	private final TableModel myModel;
	private final List<int[]> myCriteria = new ArrayList<int[]>();
	private final Set<Integer> myUnsortable = new HashSet<Integer>();
	private final TableRowFilter myRowFilter = new TableRowFilter(this);
	private StringConverter myConverter;
	private int myDirection = -1;
	private Integer[] myRows = new Integer[0];

	public PTableModelSorter(TableModel model)
	{
		myModel = model;
		myModel.addTableModelListener(this);
		reorder();
	}

	public TableModel getWrappedModel()
	{
		return myModel;
	}

	/**
	 * Sorts by the column and returns the direction used: with switchDirection the sorted column turns
	 * round and another column starts ascending; without it the last direction (at first descending) is kept.
	 */
	public int sort(boolean switchDirection, int column)
	{
		if (myUnsortable.contains(column))
		{
			return myDirection;
		}
		boolean sameColumn = !myCriteria.isEmpty() && myCriteria.get(0)[0] == column;
		int direction = !switchDirection ? myDirection : sameColumn ? -myDirection : 1;
		sort(direction, column);
		return myDirection;
	}

	public void sort(int direction, int column)
	{
		myDirection = direction < 0 ? -1 : 1;
		myCriteria.clear();
		myCriteria.add(new int[] {column, myDirection});
		resort();
	}

	/** Orders rows equal in the primary column by the given column. */
	public void subsort(int direction, int column)
	{
		keepPrimary();
		myCriteria.add(new int[] {column, direction < 0 ? -1 : 1});
		resort();
	}

	/** Orders rows equal in the primary column by column, then by column2, in the primary direction. */
	public void secondarySort(int column, int column2)
	{
		keepPrimary();
		myCriteria.add(new int[] {column, myDirection});
		myCriteria.add(new int[] {column2, myDirection});
		resort();
	}

	public void setColumnSortable(int column, boolean sortable)
	{
		if (sortable)
		{
			myUnsortable.remove(column);
		}
		else
		{
			myUnsortable.add(column);
		}
	}

	public TableRowFilter getRowFilter()
	{
		return myRowFilter;
	}

	public void setStringConverter(StringConverter converter)
	{
		myConverter = converter;
		resort();
	}

	public int getOriginalIndex(int viewRow)
	{
		return myRows[viewRow];
	}

	public void tableChanged(TableModelEvent e)
	{
		reorder();
		if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)
		{
			fireTableStructureChanged();
		}
		else
		{
			fireTableDataChanged();
		}
	}

	public int getRowCount()
	{
		return myRows.length;
	}

	public int getColumnCount()
	{
		return myModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		return myModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return myModel.getColumnClass(column);
	}

	public Object getValueAt(int row, int column)
	{
		return myModel.getValueAt(myRows[row], column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return myModel.isCellEditable(myRows[row], column);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		myModel.setValueAt(value, myRows[row], column);
	}

	private void keepPrimary()
	{
		while (myCriteria.size() > 1)
		{
			myCriteria.remove(myCriteria.size() - 1);
		}
	}

	void resort()
	{
		reorder();
		fireTableDataChanged();
	}

	private void reorder()
	{
		List<Integer> rows = new ArrayList<Integer>();
		for (int row = 0; row < myModel.getRowCount(); row++)
		{
			if (!myRowFilter.isActive() || myRowFilter.isIncluded(row, myModel))
			{
				rows.add(row);
			}
		}
		myRows = rows.toArray(new Integer[rows.size()]);
		Arrays.sort(myRows, new Comparator<Integer>()
		{
			public int compare(Integer a, Integer b)
			{
				for (int[] criterion : myCriteria)
				{
					int c = compareValues(a, b, criterion[0]);
					if (c != 0)
					{
						return c * criterion[1];
					}
				}
				return a.compareTo(b);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private int compareValues(int rowA, int rowB, int column)
	{
		if (column < 0 || column >= myModel.getColumnCount())
		{
			return 0;
		}
		Object a = myModel.getValueAt(rowA, column);
		Object b = myModel.getValueAt(rowB, column);
		if (a == null || b == null)
		{
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		if (a instanceof Number && b instanceof Number)
		{
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Comparable && a.getClass().isInstance(b) && !(a instanceof String))
		{
			return ((Comparable<Object>) a).compareTo(b);
		}
		return text(a, rowA, column).compareToIgnoreCase(text(b, rowB, column));
	}

	String text(Object value, int row, int column)
	{
		return myConverter == null ? value.toString() : myConverter.toString(value, row, column, myModel);
	}
}
