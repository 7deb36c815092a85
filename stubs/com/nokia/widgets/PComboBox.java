// Stands in for the outside widget library.
package com.nokia.widgets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;

/** Combo box with a mandatory flag; "requiredButMissing" client property is kept up to date. */
public class PComboBox extends JComboBox implements PropertyChangeListener
{
	private boolean myMandatory;

	private Object myEmptyItem;

	public PComboBox()
	{
		init();
	}

	public PComboBox(Object[] items)
	{
		super(items);
		init();
	}

	public PComboBox(ComboBoxModel model)
	{
		super(model);
		init();
	}

	public PComboBox(ComboBoxModel model, Object emptyItem)
	{
		super(model);
		myEmptyItem = emptyItem;
		init();
	}

	private void init()
	{
		addPropertyChangeListener(this);
		updateMissing();
	}

	public void setMandatoryEntry(boolean mandatory)
	{
		boolean old = myMandatory;
		myMandatory = mandatory;
		firePropertyChange("mandatoryEntry", old, mandatory);
		updateMissing();
	}

	public boolean isMandatoryEntry()
	{
		return myMandatory;
	}

	public void setEmptyItem(Object item)
	{
		myEmptyItem = item;
		updateMissing();
	}

	public Object getEmptyItem()
	{
		return myEmptyItem;
	}

	/** Cosmetic in the stand-in. */
	public void setPackPopupWidth(boolean pack)
	{
	}

	/** Cosmetic in the stand-in. */
	public void setPopupWidth(int width)
	{
	}

	/** Mandatory and nothing (or the empty item) selected. */
	public boolean isMissing()
	{
		Object selected = getSelectedItem();
		return myMandatory && (selected == null || selected.equals(getEmptyItem()));
	}

	@Override
	public void contentsChanged(ListDataEvent e)
	{
		super.contentsChanged(e);
		updateMissing();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
	}

	private void updateMissing()
	{
		putClientProperty("requiredButMissing", Boolean.valueOf(isMissing()));
	}
}
