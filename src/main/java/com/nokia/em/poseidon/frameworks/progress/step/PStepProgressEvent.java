/*
 * Progress event tied to one step task; the constructor reads the task's operation name, so a null
 * task throws NullPointerException.
 */
package com.nokia.em.poseidon.frameworks.progress.step;

import com.nokia.em.poseidon.frameworks.progress.PProgressEvent;

public class PStepProgressEvent extends PProgressEvent 
{

	private PStepProgressTask myUpdatedTask;
	
	public PStepProgressEvent(PStepProgressTask anUpdatedTask)
	{
		super.setOperation(anUpdatedTask.getOperationName());
		this.myUpdatedTask = anUpdatedTask;
	}

	public PStepProgressTask getUpdatedTask() {
		return myUpdatedTask;
	}
}
