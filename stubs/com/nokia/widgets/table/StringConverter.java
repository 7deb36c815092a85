// Stands in for the outside widget library.
package com.nokia.widgets.table;

import javax.swing.table.TableModel;

public abstract class StringConverter
{
	public abstract String toString(Object value, int row, int column, TableModel model);
}
