// Stands in for the outside widget library.
package com.nokia.widgets.progress.models;

import java.beans.PropertyChangeListener;

import javax.swing.event.SwingPropertyChangeSupport;

/** Texts and action button state of a progress dialog. */
public class ProgressDialogModel
{
	private final SwingPropertyChangeSupport myListeners = new SwingPropertyChangeSupport(this, true);
	private String myTitle = "";
	private String myHeadingText = "";
	private String myAdditionalInfo;
	private boolean myActionButtonEnabled = true;

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		myListeners.addPropertyChangeListener(listener);
	}

	public String getTitle()
	{
		return myTitle;
	}

	public void setTitle(String title)
	{
		myTitle = title;
	}

	public String getHeadingText()
	{
		return myHeadingText;
	}

	public void setHeadingText(String text)
	{
		myHeadingText = text;
	}

	public String getAdditionalInfo()
	{
		return myAdditionalInfo;
	}

	public void setAdditionalInfo(String info)
	{
		myAdditionalInfo = info;
	}

	public boolean isActionButtonEnabled()
	{
		return myActionButtonEnabled;
	}

	public void setActionButtonEnabled(boolean enabled)
	{
		boolean old = myActionButtonEnabled;
		myActionButtonEnabled = enabled;
		myListeners.firePropertyChange("actionenabled", old, enabled);
	}
}
