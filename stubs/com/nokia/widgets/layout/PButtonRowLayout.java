// Stands in for the outside widget library.
package com.nokia.widgets.layout;

/** Right-aligned row of equally wide buttons. */
public class PButtonRowLayout extends RowAlignLayout
{
	/** Space left and right of the row. */
	public void setHMargin(int margin)
	{
		myHMargin = margin;
	}
}
