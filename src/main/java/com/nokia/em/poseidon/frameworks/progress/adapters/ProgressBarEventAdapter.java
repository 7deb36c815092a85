/*
 * Bridges framework progress events to a progress-bar widget. Each update event is copied into the
 * controller's ProgressBarModel, and a completion event stops the controller. The adapter is also
 * the widget's ProgressSource, forwarding cancel requests to the PProgressSource set through
 * setProgressSource(). That setter must run before canBeCancelled() or cancel(), since both
 * dereference the source.
 */
package com.nokia.em.poseidon.frameworks.progress.adapters;

import com.nokia.em.poseidon.frameworks.progress.PProgressEvent;
import com.nokia.em.poseidon.frameworks.progress.PProgressListener;
import com.nokia.em.poseidon.frameworks.progress.PProgressSource;
import com.nokia.widgets.progress.ProgressController;
import com.nokia.widgets.progress.ProgressSource;
import com.nokia.widgets.progress.models.ProgressBarModel;

public class ProgressBarEventAdapter implements ProgressSource, PProgressListener
{
	
	protected ProgressController myController;
	
	protected PProgressSource myProgressSource;
	
	public ProgressBarEventAdapter(ProgressController aController)
	{
		this.myController = aController;
		// The controller starts as soon as the adapter is built, before any source is registered.
		this.myController.start();
	}
	
	@Override
	public void operationUpdated(PProgressEvent anEvent) 
	{
		ProgressBarModel theModel = this.myController.getModel();
		theModel.setCurrentValue(anEvent.getCurrent());
		theModel.setEstimatedDuration(anEvent.getEstimatedTotalTime());
		theModel.setMaximumValue(anEvent.getMax());
		theModel.setMinimumValue(anEvent.getMin());
		theModel.setProgressText(anEvent.getOperation());
		
		// An unpredictable event shows as an indeterminate bar; the min, max and current defined
		// flags are not checked, so unset values arrive as zero.
		boolean indeterminate = !anEvent.isPredictable();
		theModel.setIndeterminated(indeterminate);
		theModel.setEstimatedDurationVisible(anEvent.isEstimatedTotalTimeDefined());
	}

	@Override
	public void operationCompleted(PProgressEvent anEvent) 
	{
		this.myController.stop();
	}
	
	
	
	public boolean canBeCancelled() {
		return this.myProgressSource.isCancellable();
	}


	public boolean canBeRestarted() {
		return true;
	}


	public void cancel() {
		 this.myProgressSource.cancel();
	}


	/**
	 * Left empty; the controller is started in the constructor and stopped in
	 * operationCompleted().
	 */
	public void start() {
	}


	public void stop() {
	}
	
	/** Getter & Setters */

	public PProgressSource getProgressSource() {
		return myProgressSource;
	}
	
	public void setProgressSource(PProgressSource anSource)
	{
		this.myProgressSource = anSource;
		myController.addSource(this);
	}
}
