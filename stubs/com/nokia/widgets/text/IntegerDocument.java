// Stands in for the outside widget library.
package com.nokia.widgets.text;

/** Accepts whole numbers with no more digits than the range needs. */
public class IntegerDocument extends DocumentBase
{
	private final int myMin;

	public IntegerDocument(int min, int max)
	{
		super(TextFieldFactory.integerPattern(min, max, null), 0, false);
		myMin = min;
	}

	/** The number typed, or the minimum while the text is not a number. */
	public int getValue()
	{
		try
		{
			return Integer.parseInt(getText(0, getLength()).trim());
		}
		catch (Exception e)
		{
			return myMin;
		}
	}
}
