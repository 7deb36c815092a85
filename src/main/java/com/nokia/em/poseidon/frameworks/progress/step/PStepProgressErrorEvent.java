/*
 * A step progress event that also carries the PProgressError describing what went wrong with the
 * updated task.
 */
package com.nokia.em.poseidon.frameworks.progress.step;

public class PStepProgressErrorEvent extends PStepProgressEvent 
{
	private PProgressError myProgressError;

	public PStepProgressErrorEvent(PStepProgressTask anUpdatedTask, PProgressError aProgressError)
	{
		super(anUpdatedTask);
		this.myProgressError = aProgressError;
	}

	public PProgressError getMyProgressError() {
		return myProgressError;
	}
	
	
}
