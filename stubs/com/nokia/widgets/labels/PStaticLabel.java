// Stands in for the outside widget library.
package com.nokia.widgets.labels;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Read-only, selectable text: a borderless non-editable text field in a panel. */
public class PStaticLabel extends JPanel
{
	private final JTextField myField = new JTextField();

	private boolean myAutoTooltip;

	public PStaticLabel()
	{
		super(new BorderLayout());
		setOpaque(false);
		myField.setEditable(false);
		myField.setOpaque(false);
		myField.setBorder(BorderFactory.createEmptyBorder());
		add(myField);
	}

	public PStaticLabel(String text)
	{
		this();
		setText(text);
	}

	public PStaticLabel(int columns)
	{
		this();
		myField.setColumns(columns);
	}

	public void setText(String text)
	{
		myField.setText(text);
		myField.setCaretPosition(0);
		myField.setToolTipText(myAutoTooltip ? text : null);
	}

	public void setAutoTooltipEnabled(boolean enabled)
	{
		myAutoTooltip = enabled;
		myField.setToolTipText(enabled ? myField.getText() : null);
	}
}
