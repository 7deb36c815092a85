// Stands in for the outside widget library.
package com.nokia.widgets.progress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

import com.nokia.widgets.progress.models.ProgressBarModel;
import com.nokia.widgets.progress.views.ProgressBarView;

/** Drives a ProgressBarModel and its view; cancel reaches every registered ProgressSource. */
public class ProgressController
{
	private final ProgressBarModel myModel;
	private final List<ProgressSource> mySources = new CopyOnWriteArrayList<ProgressSource>();
	private ProgressBarView myView;

	public ProgressController(ProgressBarModel model)
	{
		myModel = model;
	}

	public ProgressBarModel getModel()
	{
		return myModel;
	}

	public JComponent getView()
	{
		if (myView == null)
		{
			myView = new ProgressBarView(myModel, e -> cancel());
		}
		return myView;
	}

	public void addSource(ProgressSource source)
	{
		if (!mySources.contains(source))
		{
			mySources.add(source);
		}
	}

	public void start()
	{
		start(true);
	}

	/** Starts showing progress; resetElapsedTime starts the elapsed time from zero. */
	public void start(boolean resetElapsedTime)
	{
		if (resetElapsedTime)
		{
			myModel.setElapsedTime(0);
		}
		myModel.setProgressState(ProgressBarModel.STATE_RUNNING);
		myModel.startElapsedTimeTimer(resetElapsedTime);
	}

	public void stop()
	{
		end(ProgressBarModel.STATE_FINISHED);
	}

	public void fail()
	{
		end(ProgressBarModel.STATE_FAILED);
	}

	/** Cancels every cancellable source and marks the progress cancelled. */
	public void cancel()
	{
		end(ProgressBarModel.STATE_CANCELED);
		for (ProgressSource source : mySources)
		{
			if (source.canBeCancelled())
			{
				source.cancel();
			}
		}
	}

	private void end(int state)
	{
		myModel.stopElapsedTimeTimer();
		myModel.setProgressState(state);
	}
}
