// Stands in for the outside widget library.
package com.nokia.widgets.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PDefaultCellEditor extends DefaultCellEditor
{
	public PDefaultCellEditor(JComboBox comboBox)
	{
		super(comboBox);
	}

	public PDefaultCellEditor(final JRadioButton button)
	{
		super(new JCheckBox());
		editorComponent = button;
		button.setHorizontalAlignment(JRadioButton.CENTER);
		button.setRequestFocusEnabled(false);
		delegate = new EditorDelegate()
		{
			@Override
			public void setValue(Object value)
			{
				button.setSelected(value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString()));
			}

			@Override
			public Object getCellEditorValue()
			{
				return Boolean.valueOf(button.isSelected());
			}
		};
		button.addActionListener(delegate);
	}

	public PDefaultCellEditor(JTextField textField, int clickCountToStart)
	{
		super(textField);
		setClickCountToStart(clickCountToStart);
	}
}
