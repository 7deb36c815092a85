// Stands in for the outside widget library.
package com.nokia.widgets.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/** Refuses text that is not a number between min and max; empty text passes. */
public class NumberRangeValidator implements PValidationListener
{
	private final double myMin;

	private final double myMax;

	public NumberRangeValidator(double min, double max)
	{
		myMin = min;
		myMax = max;
	}

	@Override
	public void validate(PValidationEvent event) throws PValidationException
	{
		Document doc = event.getDocument();
		try
		{
			String text = doc.getText(0, doc.getLength()).trim();
			if (text.length() == 0)
			{
				return;
			}
			double value = Double.parseDouble(text.replace(',', '.'));
			if (value >= myMin && value <= myMax)
			{
				return;
			}
		}
		catch (NumberFormatException | BadLocationException e)
		{
			// falls through: not a number
		}
		throw new PValidationException();
	}
}
