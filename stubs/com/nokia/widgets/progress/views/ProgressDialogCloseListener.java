// Stands in for the outside widget library.
package com.nokia.widgets.progress.views;

/** Told when the user asks to close a progress dialog. */
public interface ProgressDialogCloseListener
{
	void closeRequest();
}
