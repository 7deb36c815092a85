// Stands in for the outside widget library.
package com.nokia.widgets.table;

public class TableHighlight
{
	private final String myText;
	private final int myRow;
	private final int myColumn;
	private final int myIndex;

	public TableHighlight(String text, int row, int column, int index)
	{
		myText = text;
		myRow = row;
		myColumn = column;
		myIndex = index;
	}
}
