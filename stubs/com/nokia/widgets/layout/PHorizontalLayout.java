// Stands in for the outside widget library.
package com.nokia.widgets.layout;

/** Components left to right; see LineLayout for alignment, gap and margins. */
public class PHorizontalLayout extends LineLayout
{
	public PHorizontalLayout(int alignment)
	{
		this(alignment, 6, 0, 0);
	}

	public PHorizontalLayout(int alignment, int gap, int hMargin, int vMargin)
	{
		super(false, alignment, gap, hMargin, vMargin);
	}
}
