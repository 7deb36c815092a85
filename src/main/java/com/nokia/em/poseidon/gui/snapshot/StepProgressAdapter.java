package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressErrorEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressListener;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressSource;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.widgets.progress.ProgressDialogController;
import com.nokia.widgets.progress.ProgressSource;
import com.nokia.widgets.progress.models.StepProgressModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows step progress in a step progress dialog: every task, child tasks indented under their
 * parent, becomes a step of the dialog's StepProgressModel, and task updates set the step's state.
 * The bar counts the finished steps. Cancel in the dialog reaches the progress source.
 */
public class StepProgressAdapter implements PStepProgressListener, ProgressSource
{
	/**
	 * Each child level adds these four spaces before its parent's indent.
	 */
	private static final String INDENT = "    ";

	private final ProgressDialogController myController;

	private final StepProgressModel myModel;

	private PStepProgressSource mySource;

	/** Step index per task ID. */
	private final Map<Integer, Integer> mySteps = new HashMap<Integer, Integer>();

	/**
	 * Indent per task ID. Text updates rebuild the step text with the indent the step was added
	 * with.
	 */
	private final Map<Integer, String> myIndents = new HashMap<Integer, String>();

	public StepProgressAdapter(ProgressDialogController controller)
	{
		myController = controller;
		myModel = (StepProgressModel) controller.getProgressControllerModel();
	}

	public void setProgressSource(PStepProgressSource source)
	{
		mySource = source;
		myController.getProgressController().addSource(this);
	}

	/**
	 * The listener methods share the instance lock, so updates of the step maps and of the model
	 * do not interleave.
	 */
	@Override
	public synchronized void setProgressTasks(List<PStepProgressTask> tasks)
	{
		for (PStepProgressTask task : tasks)
		{
			// Root tasks start unindented.
			addStep(task, "");
		}
		myModel.setMinimumValue(0);
		// The maximum is the number of distinct task IDs. The bar is full once every step is done
		// or failed.
		myModel.setMaximumValue(mySteps.size());
		myModel.setCurrentValue(0);
	}

	private void addStep(PStepProgressTask task, String indent)
	{
		// A task ID that is already a step is not added twice, but its children are still walked.
		if (!mySteps.containsKey(task.getID()))
		{
			mySteps.put(task.getID(), myModel.addStep(indent + task.getOperationName()));
			myIndents.put(task.getID(), indent);
			setState(task);
		}
		for (PStepProgressTask child : task.getChildTasks())
		{
			addStep(child, indent + INDENT);
		}
	}

	@Override
	public synchronized void taskUpdated(PStepProgressEvent event)
	{
		PStepProgressTask task = event.getUpdatedTask();
		// Progress text follows only tasks that are steps and have just started.
		if (setState(task) && task.getState() == PStepProgressTask.State.STARTED)
		{
			myModel.setProgressText(task.getOperationName());
		}
	}

	@Override
	public synchronized void operationCompleted(PStepProgressEvent event)
	{
		PStepProgressTask task = event.getUpdatedTask();
		setState(task);
		myModel.setProgressText(task.getOperationName());
		// The operation is over also after a failed step or a cancel (the step list shows which):
		// the finished state lets the dialog close without asking to stop the operation.
		myController.getProgressController().stop();
	}

	@Override
	public synchronized void operationFailed(PStepProgressErrorEvent event)
	{
		setState(event.getUpdatedTask());
		if (event.getMyProgressError() != null)
		{
			myModel.setProgressText(event.getMyProgressError().getErrorHeader());
		}
		// Fails the dialog's progress after the failing step's state and error header are shown.
		myController.getProgressController().fail();
	}

	/**
	 * Shows the task's new operation name as its step text.
	 */
	public synchronized void updateStepDescription(PStepProgressEvent event)
	{
		PStepProgressTask task = event.getUpdatedTask();
		Integer step = mySteps.get(task.getID());
		if (step != null)
		{
			myModel.setStepText(step, myIndents.get(task.getID()) + task.getOperationName());
		}
	}

	/**
	 * @return false for a task that is not a step of the dialog
	 */
	private boolean setState(PStepProgressTask task)
	{
		Integer step = mySteps.get(task.getID());
		if (step == null)
		{
			return false;
		}
		myModel.setStepText(step, myIndents.get(task.getID()) + task.getOperationName());
		myModel.setStepState(step, toStepState(task.getState()));
		// The count is redone over all steps on every update, so repeated updates of one task
		// never count it twice. For example, 5 steps with 2 done and 1 failed set the bar to 3.
		int done = 0;
		for (Integer index : mySteps.values())
		{
			if (myModel.getStepState(index) != StepProgressModel.STEP_WAITING && myModel.getStepState(index) != StepProgressModel.STEP_RUNNING)
			{
				done++;
			}
		}
		myModel.setCurrentValue(done);
		return true;
	}

	private static int toStepState(PStepProgressTask.State state)
	{
		switch (state)
		{
			case NOT_RUNNING:
				return StepProgressModel.STEP_WAITING;
			case STARTED:
				return StepProgressModel.STEP_RUNNING;
			case COMPLETED:
				return StepProgressModel.STEP_DONE;
			default:
				// failed, timed out, cancelled
				return StepProgressModel.STEP_FAILED;
		}
	}

	// ProgressSource: the dialog's Cancel

	@Override
	public boolean canBeCancelled()
	{
		// Cancel is offered only after a source is set and while that source allows it.
		return mySource != null && mySource.isCancellable();
	}

	@Override
	public boolean canBeRestarted()
	{
		// Restarting is never offered.
		return false;
	}

	@Override
	public void cancel()
	{
		// Needs setProgressSource to have been called.
		mySource.cancel();
	}

	@Override
	public void start()
	{
	}

	@Override
	public void stop()
	{
	}
}
