// Stands in for the outside widget library.
package com.nokia.widgets.spinner;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.nokia.widgets.text.PTextField;

/** Spinner edited in a PTextField; while the text is empty getValue() is null. Typed numbers within the bounds go to the model. */
public class PSpinner extends JSpinner
{
	private final PTextField myField = new PTextField();

	public PSpinner(SpinnerModel model)
	{
		super(model);
		JPanel editor = new JPanel(new BorderLayout());
		editor.add(myField, BorderLayout.CENTER);
		myField.setColumns(5);
		myField.setHorizontalAlignment(PTextField.RIGHT);
		setEditor(editor);
		showValue();
		addChangeListener(e -> showValue());
		myField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				SwingUtilities.invokeLater(PSpinner.this::takeText);
			}

			public void removeUpdate(DocumentEvent e)
			{
				SwingUtilities.invokeLater(PSpinner.this::takeText);
			}

			public void changedUpdate(DocumentEvent e)
			{
			}
		});
	}

	public PTextField getTextComponent()
	{
		return myField;
	}

	public void setMandatoryEntry(boolean mandatory)
	{
		myField.setMandatoryEntry(mandatory);
	}

	@Override
	public Object getValue()
	{
		return myField != null && myField.getText().trim().isEmpty() ? null : super.getValue();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (myField != null)
		{
			myField.setEnabled(enabled);
		}
	}

	private void showValue()
	{
		String text = String.valueOf(super.getValue());
		if (!text.equals(myField.getText().trim()))
		{
			myField.setText(text);
		}
	}

	private void takeText()
	{
		String text = myField.getText().trim();
		if (text.isEmpty())
		{
			fireStateChanged();
			return;
		}
		try
		{
			Integer value = Integer.valueOf(text);
			SpinnerModel model = getModel();
			if (model instanceof SpinnerNumberModel)
			{
				SpinnerNumberModel numbers = (SpinnerNumberModel) model;
				if (numbers.getMinimum().compareTo(value) > 0 || numbers.getMaximum().compareTo(value) < 0)
				{
					return;
				}
			}
			model.setValue(value);
		}
		catch (NumberFormatException e)
		{
			// not a number: the model keeps its value
		}
	}
}
