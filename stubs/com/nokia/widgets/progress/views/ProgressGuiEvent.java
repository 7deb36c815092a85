// Stands in for the outside widget library.
package com.nokia.widgets.progress.views;

/** A user action in a progress view, e.g. "cancelaction". */
public class ProgressGuiEvent
{
	public static final String CANCEL_ACTION = "cancelaction";

	private final String myAction;

	public ProgressGuiEvent(String action)
	{
		myAction = action;
	}

	public String getAction()
	{
		return myAction;
	}
}
