// Stands in for the outside widget library.
package com.nokia.widgets.text;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Mandatory and validation state of a text field, kept in its client properties
 * "requiredButMissing" (mandatory and empty) and "invalidEntry" (a validation listener refused it).
 */
class FieldState implements DocumentListener, PropertyChangeListener
{
	private final JTextField myField;

	private final List<PValidationListener> myListeners = new ArrayList<PValidationListener>();

	private boolean myMandatory;

	private boolean myValidateOnFocusLost;

	private boolean myInvalid;

	FieldState(JTextField field)
	{
		myField = field;
		field.getDocument().addDocumentListener(this);
		field.addPropertyChangeListener("document", this);
		field.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				if (myValidateOnFocusLost)
				{
					fireValidation();
				}
			}
		});
	}

	void setMandatory(boolean mandatory)
	{
		boolean old = myMandatory;
		myMandatory = mandatory;
		update();
		myField.firePropertyChange("mandatoryEntry", old, mandatory);
	}

	boolean isMandatory()
	{
		return myMandatory;
	}

	boolean isRequiredButMissing()
	{
		return myMandatory && myField.getDocument().getLength() == 0;
	}

	void addListener(PValidationListener listener)
	{
		myListeners.add(listener);
	}

	void setValidateOnFocusLost(boolean validate)
	{
		myValidateOnFocusLost = validate;
	}

	boolean isInvalid()
	{
		return myInvalid;
	}

	/** Asks every validation listener; the entry is invalid if one refuses it. */
	void fireValidation()
	{
		boolean invalid = false;
		PValidationEvent event = new PValidationEvent(myField, myField.getDocument());
		for (PValidationListener listener : new ArrayList<PValidationListener>(myListeners))
		{
			try
			{
				listener.validate(event);
			}
			catch (PValidationException e)
			{
				invalid = true;
			}
		}
		myInvalid = invalid;
		myField.putClientProperty("invalidEntry", Boolean.valueOf(invalid));
	}

	private void update()
	{
		myField.putClientProperty("requiredButMissing", Boolean.valueOf(isRequiredButMissing()));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getOldValue() instanceof Document)
		{
			((Document) evt.getOldValue()).removeDocumentListener(this);
		}
		myField.getDocument().addDocumentListener(this);
		update();
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		update();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		update();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
	}
}
