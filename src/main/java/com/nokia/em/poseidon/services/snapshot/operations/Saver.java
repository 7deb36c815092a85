package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;

import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Class is used as worker thread when saving snapshot from the mediator.
 */
public class Saver implements Runnable {
	private PSnapshotMediator myMediator;
	private	URL	myMediatorUrl;
	private	PSnapshotConst.SNAPSHOT_LEVEL myLevel = null;
	
	/**
	 * Initializes internal fields.
	 * @param mediator	Mediator to be called upon.
	 * @param mediatorUrl	URL
	 * @param level	Level of snapshot
	 */
	public Saver(final PSnapshotMediator mediator, URL mediatorUrl, PSnapshotConst.SNAPSHOT_LEVEL level) {
		myMediator = mediator;
		myMediatorUrl = mediatorUrl;
		myLevel = level;
	}
	
	/**
	 * Runs on a worker thread; it only logs and hands the URL and level to the mediator, without
	 * catching anything.
	 */
	public void run() {
		Logger.getLogger(getClass()).debug(
                "Requesting mediator to save " +
                "snapshot, mediator: " +
                myMediator.getDescription().getStringProperty
					("publicName") +
				" URL: " + myMediatorUrl);
		myMediator.saveSnapshot(myMediatorUrl, myLevel);
	}
}
