package com.nokia.em.poseidon.services.licence;

import com.nokia.em.poseidon.gui.licence.PLicenceChangeListener;
import com.nokia.widgets.progress.models.ProgressBarModel;

import java.util.Collection;
import java.util.List;

/**
 * Poseidon licence management service. Forwards the licence operations to the
 * licence mediators of the element types, keeps track of the licences and
 * notifies the licence listeners.
 */
public interface PLicenceService {

	/**
	 * Adds a licence mediator; one of the same element type is replaced.
	 */
	void addMediator(PLicenceMediator licenceMediator);

	void requestLicences();

	void activateLicences(List<PLicence> licences);

	void deactivateLicences(List<PLicence> licences);

	/**
	 * @return false if no mediator handles the licence's element type
	 */
	boolean downloadLicence(PLicence licence, ProgressBarModel progressModel);

	void uploadLicences(List<PLicence> licences, ProgressBarModel progressModel);

	void deleteLicence(List<PLicence> licences, ProgressBarModel progressModel);

	/**
	 * @param licence the licence, or null to ask whether any mediator supports the operation
	 */
	boolean isActivateSupported(PLicence licence);

	boolean isDeactivateSupported(PLicence licence);

	boolean isDeleteSupported(PLicence licence);

	boolean isUploadSupported(PLicence licence);

	boolean isLicenceRemovedInUpload(PLicence licence);

	void addLicenceChangeListener(PLicenceChangeListener listener);

	boolean remoteServerVisible();

	/**
	 * @return support of activate, deactivate, delete and upload for all the given licences
	 */
	boolean[] areOperationsSupported(List<PLicence> selectedLicences);

	int getMediatorCount();

	Collection<PLicence> getLicences();

	Collection<PLicence> getLicences(String elementType);

	Collection<PLicence> getFeatureLicences(String featureCode);

	void addLicenceListener(PLicenceListener listener);

	void removeLicenceListener(PLicenceListener listener);

	void notifyLicencesUpdated(List<PLicence> licences);

	void notifyLicenceDeleted(PLicence licence);

	void notifyLicenceDownloaded(PLicence licence);

	void notifyLicenceActivated(PLicence licence);

	void notifyLicenceDeactivated(PLicence licence);

	void addLicences(List<PLicence> licences);

	/**
	 * Forgets the licences of every element type; the overload below limits this to one type.
	 */
	void removeLicences();

	void removeLicences(String elementType);

	void setSWMonitoringEnabled(boolean enableSWMonitoring);

	boolean isSWMonitoringEnabled();
}
