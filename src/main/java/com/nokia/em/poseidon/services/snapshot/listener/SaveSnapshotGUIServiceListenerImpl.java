/*
 * Forwards each save-snapshot notification to a step-progress adapter, casting the untyped payload
 * to what that adapter method expects: a list for task setup, a progress event for everything
 * else. Cancel, start and progress all update the current task, while completion and failure both
 * end the operation.
 */
package com.nokia.em.poseidon.services.snapshot.listener;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;
import com.nokia.em.poseidon.gui.snapshot.StepProgressAdapter;

import java.util.List;

public class SaveSnapshotGUIServiceListenerImpl implements SaveSnapshotServiceListener {

	private StepProgressAdapter adapter;

	public SaveSnapshotGUIServiceListenerImpl(StepProgressAdapter progressDialogController) {
		this.adapter = progressDialogController;
	}

	@Override
	public void handleUpdateTasks(Object data) {
		// Raw list cast; a payload of another type throws ClassCastException here, and the element
		// type is not checked.
		adapter.setProgressTasks((List) data);
	}

	@Override
	public void handleCancel(Object data) {
		adapter.taskUpdated((PStepProgressEvent) data);
	}

	@Override
	public void handleCompleted(Object data) {
		adapter.operationCompleted((PStepProgressEvent) data);
	}

	@Override
	public void handleStarted(Object data) {
		adapter.taskUpdated((PStepProgressEvent) data);
	}

	@Override
	public void handleFailed(Object data) {
		adapter.operationCompleted((PStepProgressEvent) data);
	}

	@Override
	public void handleUpdateProgress(Object data) {
		adapter.taskUpdated((PStepProgressEvent) data);
	}

	@Override
	public void handleUpdateDescription(Object data) {
		adapter.updateStepDescription((PStepProgressEvent) data);
	}

}
