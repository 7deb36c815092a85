/*
 * Console listener that reacts only to completion by printing one line to standard output; every
 * other notification, including failure and cancel, is ignored.
 */
package com.nokia.em.poseidon.services.snapshot.listener;

public class SaveSnapshotCMDServiceListener implements SaveSnapshotServiceListener {

	@Override
	public void handleUpdateTasks(Object data) {
	}

	@Override
	public void handleCancel(Object data) {
	}

	@Override
	public void handleCompleted(Object data) {
		// The payload is never read, so completion prints the same text whatever data comes with
		// it.
		System.out.println("Saving Snapshot Completed.");
	}

	@Override
	public void handleStarted(Object data) {

	}

	@Override
	public void handleFailed(Object data) {

	}

	@Override
	public void handleUpdateProgress(Object data) {

	}

	@Override
	public void handleUpdateDescription(Object data) {

	}

}
