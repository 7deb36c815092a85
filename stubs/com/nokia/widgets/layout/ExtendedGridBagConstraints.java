// Stands in for the outside widget library.
package com.nokia.widgets.layout;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/** GridBagConstraints with helpers that step through cells and set insets, fill and weights. */
public class ExtendedGridBagConstraints extends GridBagConstraints
{
	public ExtendedGridBagConstraints()
	{
		gridx = 0;
		gridy = 0;
	}

	/** First column of the next row. */
	public void nextRow()
	{
		gridy++;
		gridx = 0;
	}

	/** The cell right after the current one. */
	public void nextColumn()
	{
		gridx += Math.max(1, gridwidth);
	}

	public void fillBoth()
	{
		fill = BOTH;
	}

	public void fillHorizontal()
	{
		fill = HORIZONTAL;
	}

	public void fillNone()
	{
		fill = NONE;
	}

	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
	}

	public void setTopInset(int top)
	{
		insets = new Insets(top, insets.left, insets.bottom, insets.right);
	}

	public void setBottomInset(int bottom)
	{
		insets = new Insets(insets.top, insets.left, bottom, insets.right);
	}

	public void setLeftInset(int left)
	{
		insets = new Insets(insets.top, left, insets.bottom, insets.right);
	}

	public void setRightInset(int right)
	{
		insets = new Insets(insets.top, insets.left, insets.bottom, right);
	}

	/** Number of columns the cell spans (0 = rest of the row). */
	public void setColumnWidth(int columns)
	{
		gridwidth = columns;
	}

	public void setColumnHorizontalWeigth(double weight)
	{
		weightx = weight;
	}

	public void setColumnVerticalWeigth(double weight)
	{
		weighty = weight;
	}

	public void useNormalInsets()
	{
		insets = new Insets(3, 3, 3, 3);
	}

	/** Insets of a header row: extra space above. */
	public void useHeaderInsets()
	{
		insets = new Insets(12, 3, 6, 3);
	}

	public void useSpecificInsets(Insets specific)
	{
		insets = (Insets) specific.clone();
	}
}
