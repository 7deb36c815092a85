// Stands in for the outside widget library.
package com.nokia.widgets.layout;

/** Components top to bottom; see LineLayout for alignment, gap and margins. */
public class PVerticalLayout extends LineLayout
{
	public PVerticalLayout(int alignment, int gap, int hMargin, int vMargin)
	{
		super(true, alignment, gap, hMargin, vMargin);
	}
}
