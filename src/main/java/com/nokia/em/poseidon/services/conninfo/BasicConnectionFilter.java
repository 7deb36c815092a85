package com.nokia.em.poseidon.services.conninfo;

/**
 * Selects the connection events that have a given status.
 */
public class BasicConnectionFilter {

	private ConnectionStatus myStatus;

	public BasicConnectionFilter(ConnectionStatus status) {
		myStatus = status;
	}

	public boolean accept(ConnectionEvent event) {
		// A null event is never accepted. Statuses are enum constants and are compared by
		// identity.
		return event != null && myStatus == event.getStatus();
	}
}
