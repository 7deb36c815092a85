// Stands in for the outside widget library.
package com.nokia.widgets.table;

public interface PCellStatusTableModel
{
	boolean isCellModified(int row, int column);

	boolean isCellWarned(int row, int column);
}
