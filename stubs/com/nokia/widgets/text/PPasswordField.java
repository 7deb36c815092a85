// Stands in for the outside widget library.
package com.nokia.widgets.text;

import javax.swing.JPasswordField;

/** Password field with mandatory and validation state (see FieldState). */
public class PPasswordField extends JPasswordField
{
	private final FieldState myState;

	public PPasswordField()
	{
		myState = new FieldState(this);
	}

	public PPasswordField(int columns)
	{
		super(columns);
		myState = new FieldState(this);
	}

	public void setMandatoryEntry(boolean mandatory)
	{
		myState.setMandatory(mandatory);
	}

	public void addValidationListener(PValidationListener listener)
	{
		myState.addListener(listener);
	}

	public void setValidateOnFocusLost(boolean validate)
	{
		myState.setValidateOnFocusLost(validate);
	}
}
