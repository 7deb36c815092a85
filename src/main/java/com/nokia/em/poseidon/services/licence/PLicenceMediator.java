package com.nokia.em.poseidon.services.licence;

import com.nokia.em.poseidon.gui.licence.PLicenceChangeListener;
import com.nokia.widgets.progress.models.ProgressBarModel;

import java.util.List;

/**
 * Dedicated licence mediator: carries out the licence operations on the
 * managed elements of one element type. Mediators are added to the licence
 * service directly or through the object registry. They report the results
 * through the PLicenceChangeListener they are given.
 */
public interface PLicenceMediator {

	/**
	 * @return the element type whose licences this mediator handles
	 */
	String getElementType();

	/**
	 * Requests the licences of the element; they are sent with
	 * PLicenceChangeListener.addLicences.
	 */
	void requestLicences();

	void activateLicences(List<PLicence> licences);

	void deactivateLicences(List<PLicence> licences);

	void downloadLicence(PLicence licence, ProgressBarModel progressModel);

	void uploadLicences(List<PLicence> licences, ProgressBarModel progressModel);

	void deleteLicence(List<PLicence> licences, ProgressBarModel progressModel);

	/**
	 * These four flags correspond, in this order, to the elements of areOperationsSupported.
	 */
	boolean isActivateSupported();

	boolean isDeactivateSupported();

	boolean isDeleteSupported();

	boolean isUploadSupported();

	/**
	 * @return true if uploading removes the licence file from the local directory
	 */
	boolean isLicenceRemovedInUpload();

	/**
	 * Results, including the licences from requestLicences, arrive only through this listener. It
	 * must be added before requesting them.
	 */
	void addLicenceChangeListener(PLicenceChangeListener listener);

	/**
	 * @return true if the server holding the licences is visible to the client
	 */
	boolean remoteServerVisible();

	/**
	 * @return support of activate, deactivate, delete and upload, in this order
	 */
	boolean[] areOperationsSupported();
}
