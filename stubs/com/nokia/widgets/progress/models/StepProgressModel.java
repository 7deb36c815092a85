// Stands in for the outside widget library.
package com.nokia.widgets.progress.models;

import java.util.ArrayList;
import java.util.List;

/** Progress bar model with a list of named steps, each waiting, running, done or failed. */
public class StepProgressModel extends ProgressBarModel
{
	public static final String STEPS = "steps";
	public static final String USE_SCROLLING = "usescrolling";

	public static final int STEP_WAITING = 0;
	public static final int STEP_RUNNING = 1;
	public static final int STEP_DONE = 2;
	public static final int STEP_FAILED = 3;

	private final List<String> mySteps = new ArrayList<String>();
	private final List<Integer> myStates = new ArrayList<Integer>();

	/** Appends a waiting step and returns its index. */
	public synchronized int addStep(String text)
	{
		mySteps.add(text);
		myStates.add(Integer.valueOf(STEP_WAITING));
		stepsChanged();
		return mySteps.size() - 1;
	}

	public void setStepText(int index, String text)
	{
		synchronized (this)
		{
			mySteps.set(index, text);
		}
		stepsChanged();
	}

	public void setStepState(int index, int state)
	{
		synchronized (this)
		{
			myStates.set(index, Integer.valueOf(state));
		}
		stepsChanged();
	}

	public synchronized int getStepState(int index)
	{
		return myStates.get(index).intValue();
	}

	public synchronized List<String> getVisibleSteps()
	{
		return new ArrayList<String>(mySteps);
	}

	public void setUseScrolling(boolean useScrolling)
	{
		setProperty(USE_SCROLLING, Boolean.valueOf(useScrolling));
	}

	private void stepsChanged()
	{
		setProperty(STEPS, getVisibleSteps());
	}
}
