// Stands in for the outside widget library.
package com.nokia.widgets.spinner;

import javax.swing.SpinnerNumberModel;

public class SpinnerIntegerModel extends SpinnerNumberModel
{
	public SpinnerIntegerModel(int value, int minimum, int maximum, int stepSize)
	{
		super(value, minimum, maximum, stepSize);
	}
}
