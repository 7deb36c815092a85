// Stands in for the outside widget library.
package com.nokia.widgets.progress;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import com.nokia.widgets.progress.models.ProgressBarModel;
import com.nokia.widgets.progress.models.ProgressDialogModel;
import com.nokia.widgets.progress.views.ProgressDialogCloseListener;
import com.nokia.widgets.progress.views.ProgressGuiEvent;

/** A dialog showing a heading, the progress view with its steps and cancel button, and a close (action) button. */
public class ProgressDialogController
{
	private final ProgressDialogModel myModel;
	private final ProgressController myProgressController;
	private final JDialog myView;
	private ProgressDialogCloseListener myCloseListener;

	public ProgressDialogController(JFrame owner, ProgressDialogModel model, ProgressController progressController)
	{
		myModel = model;
		myProgressController = progressController;
		myView = new JDialog(owner, model.getTitle(), false);
		myView.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		myView.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeRequest();
			}
		});
		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		JLabel heading = new JLabel(model.getHeadingText());
		heading.setFont(heading.getFont().deriveFont(heading.getFont().getSize2D() + 2f));
		JPanel top = new JPanel(new BorderLayout(0, 4));
		top.add(heading, BorderLayout.NORTH);
		if (model.getAdditionalInfo() != null)
		{
			top.add(new JLabel(model.getAdditionalInfo()), BorderLayout.CENTER);
		}
		content.add(top, BorderLayout.NORTH);
		content.add(progressController.getView(), BorderLayout.CENTER);
		final JButton close = new JButton(UIManager.getString("InternalFrameTitlePane.closeButtonText"));
		close.addActionListener(e -> closeRequest());
		close.setEnabled(model.isActionButtonEnabled());
		model.addPropertyChangeListener(e -> close.setEnabled(myModel.isActionButtonEnabled()));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.add(close);
		content.add(buttons, BorderLayout.SOUTH);
		myView.setContentPane(content);
		myView.pack();
		myView.setLocationRelativeTo(owner);
	}

	public ProgressDialogModel getModel()
	{
		return myModel;
	}

	public ProgressController getProgressController()
	{
		return myProgressController;
	}

	public ProgressBarModel getProgressControllerModel()
	{
		return myProgressController.getModel();
	}

	public JDialog getView()
	{
		return myView;
	}

	public void setCloseListener(ProgressDialogCloseListener listener)
	{
		myCloseListener = listener;
	}

	/** Handles a user action; "cancelaction" cancels the progress and its sources. */
	public void guiUpdated(ProgressGuiEvent event)
	{
		if (ProgressGuiEvent.CANCEL_ACTION.equals(event.getAction()))
		{
			myProgressController.cancel();
		}
	}

	public void show()
	{
		if (!myView.isVisible())
		{
			myView.pack();
		}
		myView.setVisible(true);
	}

	public void hide()
	{
		myView.setVisible(false);
	}

	public void destroy()
	{
		myProgressController.getModel().stopElapsedTimeTimer();
		myView.dispose();
	}

	private void closeRequest()
	{
		if (myCloseListener != null)
		{
			myCloseListener.closeRequest();
		}
		else
		{
			destroy();
		}
	}
}
