// Stands in for the outside widget library.
package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/** Row filter of a PTableModelSorter; this stand-in has no filter input, so it is never active and keeps every row. */
public class TableRowFilter
{
	public boolean isActive()
	{
		return false;
	}

	public boolean isIncluded(int row, TableModel model)
	{
		return true;
	}
}
