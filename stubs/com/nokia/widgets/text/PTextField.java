// Stands in for the outside widget library.
package com.nokia.widgets.text;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/** Text field with mandatory and validation state (see FieldState). */
public class PTextField extends JTextField
{
	private final FieldState myState;

	public PTextField()
	{
		myState = new FieldState(this);
	}

	public PTextField(int columns)
	{
		super(columns);
		myState = new FieldState(this);
	}

	public PTextField(Document document, String text, int columns)
	{
		super(document, text, columns);
		myState = new FieldState(this);
	}

	public void setMandatoryEntry(boolean mandatory)
	{
		myState.setMandatory(mandatory);
	}

	public boolean isMandatoryEntry()
	{
		return myState.isMandatory();
	}

	public boolean isRequiredButMissing()
	{
		return myState.isRequiredButMissing();
	}

	public void addDocumentListener(DocumentListener listener)
	{
		getDocument().addDocumentListener(listener);
	}

	public void removeDocumentListener(DocumentListener listener)
	{
		getDocument().removeDocumentListener(listener);
	}

	public void addValidationListener(PValidationListener listener)
	{
		myState.addListener(listener);
	}

	public void setValidateOnFocusLost(boolean validate)
	{
		myState.setValidateOnFocusLost(validate);
	}

	public boolean isInvalidEntry()
	{
		return myState.isInvalid();
	}

	public void fireValidation()
	{
		myState.fireValidation();
	}
}
