/*
 * Callable that logs a query and returns the mediator's own stillAlive answer as a Boolean, suited
 * to being submitted to an executor with a timeout.
 */
package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Asks a mediator whether it is still alive.
 */
public class StillAliveChecker implements Callable {
    private PSnapshotMediator myMediator;
    private String myMediatorDescription;

    public StillAliveChecker(PSnapshotMediator mediator) {
	myMediator = mediator;
        // The publicName is read once here for logging, so the mediator's description must already
        // be available at construction.
        myMediatorDescription =
                myMediator.getDescription().getStringProperty(
                        "publicName");
    }

    public Boolean call() {
        Logger.getLogger(getClass()).debug(
                "Querying the mediator whether its alive, mediator: " +
                myMediatorDescription);
        return myMediator.stillAlive();
    }
}
