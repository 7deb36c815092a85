package com.nokia.em.poseidon.frameworks.progress.step;

import java.util.List;

/**
 * Receives the progress of an operation made of steps (PStepProgressTask trees): first the task
 * list, then updates of single tasks, then completion or failure.
 */
public interface PStepProgressListener
{
	/**
	 * Comes first. The later events refer to tasks of this list.
	 */
	void setProgressTasks(List<PStepProgressTask> tasks);

	void taskUpdated(PStepProgressEvent event);

	void operationCompleted(PStepProgressEvent event);

	/**
	 * Ends the operation in place of operationCompleted.
	 */
	void operationFailed(PStepProgressErrorEvent event);
}
