// Stands in for the outside widget library.
package com.nokia.widgets.table;

public interface PValidatableTableModel
{
	boolean isMandatory(int row, int column);

	boolean isValid(int row, int column);

	boolean isMissing(int row, int column);
}
