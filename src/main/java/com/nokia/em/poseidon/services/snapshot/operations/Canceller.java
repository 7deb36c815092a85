/*
 * Task that asks a snapshot mediator to stop saving, runnable through an executor because it
 * implements Callable.
 */
package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public class Canceller implements Callable {

	private PSnapshotMediator myMediator;

	public Canceller(PSnapshotMediator mediator) {
		myMediator = mediator;
	}

	/**
	 * Logs the mediator's public name first, which needs its description to be present, then
	 * requests cancellation and reports TRUE once that request returns.
	 */
	public Boolean call() {
		Logger.getLogger(getClass()).debug("Requesting mediator to cancel snapshot saving, mediator: " + myMediator.getDescription().getStringProperty("publicName"));
		myMediator.cancelSnapshotSaving();
		return Boolean.TRUE;
	}

}
