package com.nokia.em.poseidon.services.conninfo;

import com.nokia.em.poseidon.plugin.service.Service;

/**
 * Service that keeps the connection events of the network elements. The framework has no
 * implementation; a product registers one, and callers go on without it when none is there.
 */
public interface ConnectionInfo extends Service {

	/**
	 * The most recent event that filter accepts, or null when there is none.
	 */
	ConnectionEvent getLatestConnectionEvent(BasicConnectionFilter filter);
}
