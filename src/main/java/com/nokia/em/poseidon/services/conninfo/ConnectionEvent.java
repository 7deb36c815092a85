package com.nokia.em.poseidon.services.conninfo;

import java.util.EventObject;

/**
 * Tells that the connection to a network element got a new status.
 */
public class ConnectionEvent extends EventObject {

	private ConnectionStatus myStatus;
	private String myNetworkElementName;

	public ConnectionEvent(Object src, ConnectionStatus status, String networkElementName) {
		// EventObject rejects a null source with IllegalArgumentException. Status and name may be
		// null.
		super(src);
		myStatus = status;
		myNetworkElementName = networkElementName;
	}

	public ConnectionStatus getStatus() {
		return myStatus;
	}

	public String getNetworkElementName() {
		return myNetworkElementName;
	}
}
