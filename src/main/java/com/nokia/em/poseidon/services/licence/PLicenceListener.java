package com.nokia.em.poseidon.services.licence;

import java.util.List;

/**
 * Listener notified by the licence service of licence changes reported by
 * the licence mediators.
 */
public interface PLicenceListener {

	/**
	 * Licences have been updated.
	 */
	void licencesUpdated(List<PLicence> licences);

	/**
	 * Each single-licence notification carries the licence the change applies to.
	 */
	void licenceDeleted(PLicence licence);

	void licenceDownloaded(PLicence licence);

	void licenceActivated(PLicence licence);

	void licenceDeactivated(PLicence licence);
}
