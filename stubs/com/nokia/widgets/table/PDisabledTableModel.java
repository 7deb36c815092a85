// Stands in for the outside widget library.
package com.nokia.widgets.table;

public interface PDisabledTableModel
{
	boolean isCellDisabled(int row, int column);
}
