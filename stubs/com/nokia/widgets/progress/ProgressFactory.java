// Stands in for the outside widget library.
package com.nokia.widgets.progress;

import javax.swing.JFrame;

import com.nokia.widgets.progress.models.ProgressBarModel;
import com.nokia.widgets.progress.models.ProgressDialogModel;
import com.nokia.widgets.progress.models.StepProgressModel;

public class ProgressFactory
{
	private ProgressFactory()
	{
	}

	public static ProgressController createProgressBarControl()
	{
		return new ProgressController(new ProgressBarModel());
	}

	public static ProgressController createProgressBarControl(ProgressBarModel model)
	{
		return new ProgressController(model);
	}

	public static ProgressDialogController createStepProgressDialog(JFrame owner, ProgressDialogModel model)
	{
		return new ProgressDialogController(owner, model, new ProgressController(new StepProgressModel()));
	}
}
