// Stands in for the outside widget library.
package com.nokia.widgets.about;

import javax.swing.JFrame;

/** Holds the about box model and shows its view. */
public class AboutBoxController
{
	private final JFrame myFrame;
	private AboutBoxModel myModel = new AboutBoxModel();
	private AboutBoxView myView;

	public AboutBoxController(JFrame frame)
	{
		myFrame = frame;
	}

	public AboutBoxModel getModel()
	{
		return myModel;
	}

	public void setModel(AboutBoxModel model)
	{
		myModel = model;
	}

	public void setView(AboutBoxView view)
	{
		myView = view;
	}

	public void showRequest()
	{
		if (myView == null)
		{
			myView = new AboutBoxView(myFrame, this);
		}
		myView.pack();
		myView.setLocationRelativeTo(myFrame);
		myView.setVisible(true);
	}
}
