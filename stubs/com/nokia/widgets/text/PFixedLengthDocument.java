// Stands in for the outside widget library.
package com.nokia.widgets.text;

/** Accepts at most the given number of characters. */
public class PFixedLengthDocument extends DocumentBase
{
	public PFixedLengthDocument(int maxLength)
	{
		super(null, maxLength, false);
	}
}
