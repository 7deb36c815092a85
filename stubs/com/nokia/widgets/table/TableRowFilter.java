// Stands in for the outside widget library.
package com.nokia.widgets.table;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.TableModel;

/** Row filter of a PTableModelSorter: keeps the rows whose cell text holds each column's filter text, ignoring case. */
public class TableRowFilter
{
	private final Map<Integer, String> myTexts = new HashMap<Integer, String>();
	private final PTableModelSorter mySorter;

	TableRowFilter(PTableModelSorter sorter)
	{
		mySorter = sorter;
	}

	/** Sets the filter text of a model column, empty for none, and filters the sorter's rows again. */
	void setText(int column, String text)
	{
		if (text.isEmpty())
		{
			myTexts.remove(column);
		}
		else
		{
			myTexts.put(column, text.toLowerCase(Locale.ROOT));
		}
		mySorter.resort();
	}

	public boolean isActive()
	{
		return !myTexts.isEmpty();
	}

	/** The row is one of the sorter's wrapped model, whichever model is passed; cell text comes from the sorter's string converter. */
	public boolean isIncluded(int row, TableModel model)
	{
		for (Map.Entry<Integer, String> filter : myTexts.entrySet())
		{
			Object value = mySorter.getWrappedModel().getValueAt(row, filter.getKey());
			String text = value == null ? "" : mySorter.text(value, row, filter.getKey());
			if (!text.toLowerCase(Locale.ROOT).contains(filter.getValue()))
			{
				return false;
			}
		}
		return true;
	}
}
