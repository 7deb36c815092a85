// Stands in for the outside widget library.
package com.nokia.widgets.labels;

/** Label showing its text followed by an item count. */
public class ItemCountLabel extends PLabel
{
	private String myBaseText;

	private int myCount;

	public void setItemCount(int count)
	{
		myCount = count;
		showCount();
	}

	@Override
	public void setText(String text)
	{
		myBaseText = text;
		showCount();
	}

	private void showCount()
	{
		String base = myBaseText == null ? "" : myBaseText;
		super.setText(base.length() == 0 ? String.valueOf(myCount) : base + " (" + myCount + ")");
	}
}
