package com.nokia.em.poseidon.services.licence;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.licence.PLicenceChangeListener;
import com.nokia.em.poseidon.plugin.object.ObjectRegistry;
import com.nokia.em.poseidon.plugin.registry.PluginRegistryEvent;
import com.nokia.em.poseidon.plugin.registry.PluginRegistryListener;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.widgets.progress.models.ProgressBarModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Service implementation for Poseidon licence management. This is a wrapper
 * for the license admistration via Dedicated Licence Mediators. Also keeps
 * track of licences in this Poseidon instance and notifies event listeners.
 */
@SuppressWarnings("unchecked")
public class PLicenceServiceImpl implements PLicenceService, PluginRegistryListener, Service {

	private List<PLicenceMediator> myLicenceMediators;
	private Set<PLicenceListener> myLicenceListeners;
	private PLicenceChangeListener myLicenceChangeListener;
	private Collection<PLicence> myLicenceList; //contain all the license info
	private Logger myLogger;
	private boolean mySWMonitoringEnabled = false;
	
	/**
	 * This method adds Licence Mediator to Licence Management service. An
	 * existing Licence Mediator for the same element type is replaced by the
	 * new one in myLicenceMediators list.
	 * 
	 *   @param licenceMediator the Licence Mediator to be added
	 */
	@Override
	public void addMediator(PLicenceMediator licenceMediator) {
		PLicenceMediator oldMediator = null;
		// The loop finishes without breaking, so if several mediators share the type, only the
		// last one found is removed.
		for (PLicenceMediator mediator : myLicenceMediators) {
			if (mediator.getElementType().equals(
					licenceMediator.getElementType())) {
				oldMediator = mediator;
			}
		}
		if (oldMediator != null) {
			myLicenceMediators.remove(oldMediator);
		}
		myLicenceMediators.add(licenceMediator);
		myLogger.trace("New mediator added to Licence Management service "
				+ licenceMediator.getElementType());
	}

	/**
	 * This method forwards request licences command to all Dedicated Licence
	 * Mediators.
	 */
	@Override
	public void requestLicences() {
		for (PLicenceMediator mediator : myLicenceMediators) {
			mediator.requestLicences();
		}
		myLogger.debug("Licence Management service requested licences from mediators.");
	}

	/**
	 * This method forwards activate licences command to Licence Mediators. Each
	 * mediator receives only the licences of its own element type.
	 */
	@Override
	public void activateLicences(List<PLicence> licences) {
		
		for (PLicenceMediator mediator : myLicenceMediators) {
			
			List<PLicence> filtered = filterLicences(licences,mediator);
			// Mediators with no matching licences are not called at all, so an empty input list
			// sends no commands.
			if (filtered.size() > 0) {
				mediator.activateLicences(filtered);
			}
		}
		myLogger.debug("Licence Management service sent activate licences command for mediators.");
		
	}

	/**
	 * This method forwards deactivate licences command to Licence Mediator.
	 */
	@Override
	public void deactivateLicences(List<PLicence> licences) {
		for (PLicenceMediator mediator : myLicenceMediators) {

			List<PLicence> filtered = filterLicences(licences,mediator);
			
			if (filtered.size() > 0) {
				mediator.deactivateLicences(filtered);
			}
		}
		myLogger.debug("Licence Management service sent deactivate licences command for mediators.");
	}

	/**
	 * This method forwards download licence command to Licence Mediator.
	 */
	@Override
	public boolean downloadLicence(PLicence licence,
			ProgressBarModel progressModel) {
		// A false result means no mediator handles this licence's element type; nothing is sent.
		PLicenceMediator mediator = findMediator(licence);
		if (mediator != null) {
			mediator.downloadLicence(licence, progressModel);
			myLogger.debug("Licence Management service sent download licence "
					+ licence.getSerialNumber() + " command");
			return true;
		}
		return false;
	}

	/**
	 * This method forwards upload licences command to Licence Mediator.
	 */
	@Override
	public void uploadLicences(List<PLicence> licences,
			ProgressBarModel progressModel) {
		for (PLicenceMediator mediator : myLicenceMediators) {
			
			List<PLicence> filtered = filterLicences(licences,mediator);

			if (filtered.size() > 0) {
				mediator.uploadLicences(filtered, progressModel);
			}
		}
		
		myLogger.debug("Licence Management service sent upload licences command.");
	}

	/**
	 * This method forwards delete licences command to Licence Mediator.
	 */
	@Override
	public void deleteLicence(List<PLicence> licences,
			ProgressBarModel progressModel) {
		for (PLicenceMediator mediator : myLicenceMediators) {

			List<PLicence> filtered = filterLicences(licences, mediator);
			if (filtered.size() > 0) {
				mediator.deleteLicence(filtered, progressModel);
			}
		}
		myLogger.debug("Licence Management service sent delete licences command.");
	}
	
	private List<PLicence> filterLicences(List<PLicence> licences,PLicenceMediator mediator){
		List<PLicence> result = new ArrayList<PLicence>();
		for(PLicence licence:licences){
			if(acceptMediator(licence,mediator)){
				result.add(licence);
			}
		}
		return result;
	}
	

	/**
	 * This method checks if any mediator has a realization to support the
	 * operation on the giving licence. 
	 */
	@Override
	public boolean isActivateSupported(PLicence licence) {
		// if licence == null, loop through mediators and check support
		if (licence == null) {
			for (PLicenceMediator mediator : myLicenceMediators) {
				if (mediator.isActivateSupported())
					return true;
			}
			return false;
		} else {
			// else check only the correct mediator and return
			PLicenceMediator mediator = findMediator(licence);
			if (mediator != null) {
				return mediator.isActivateSupported();
			}
			return false;
		}
	}

	/**
	 * This method checks if any mediator has a realization to support the
	 * operation on the giving licence. 
	 */
	@Override
	public boolean isDeactivateSupported(PLicence licence) {
		if (licence == null) {
			for (PLicenceMediator mediator : myLicenceMediators) {
				if (mediator.isDeactivateSupported())
					return true;
			}
			return false;
		} else {
			PLicenceMediator mediator = findMediator(licence);
			if (mediator != null) {
				return mediator.isDeactivateSupported();
			}
			return false;
		}
	}

	/**
	 * This method checks if any mediator has a realization to support the
	 * operation on the giving licence. 
	 */
	@Override
	public boolean isDeleteSupported(PLicence licence) {
		if (licence == null) {
			for (PLicenceMediator mediator : myLicenceMediators) {
				if (mediator.isDeleteSupported())
					return true;
			}
			return false;
		} else {
			PLicenceMediator mediator = findMediator(licence);
			if (mediator != null) {
				return mediator.isDeleteSupported();
			}
			return false;
		}
	}

	/**
	 * This method checks if any mediator has a realization to support the
	 * operation on the giving licence. 
	 */
	@Override
	public boolean isUploadSupported(PLicence licence) {
		if (licence == null) {
			for (PLicenceMediator mediator : myLicenceMediators) {
				if (mediator.isUploadSupported())
					return true;
			}
			return false;
		} else {
			PLicenceMediator mediator = findMediator(licence);
			if (mediator != null) {
				return mediator.isUploadSupported();
			}
			return false;
		}
	}

	/**
	 * This method returns the answers from the mediator which is capable of
	 * handling the given licence.
	 */
	@Override
	public boolean isLicenceRemovedInUpload(PLicence licence) {
		PLicenceMediator mediator = findMediator(licence);
		if (mediator != null) {
			return mediator.isLicenceRemovedInUpload();
		}
		return false;
	}

	/**
	 * This method adds Licence Change Listener to Licence Management service.
	 * And any addition of Licence Change Listener, causes the new listener to
	 * overwrite the existing one(singleton)
	 * 
	 * After the addition process, this method also adds the Licence Change
	 * Listener to all Dedicated Licence Mediators by calling their
	 * addLicenceChangeListener() -method.
	 * 
	 * @param listener
	 *            the Licence Change Listener to add
	 */
	@Override
	public void addLicenceChangeListener(PLicenceChangeListener listener) {
		// Only the latest listener is kept for getLicences(), but every listener passed here is
		// also handed to the mediators, so earlier ones stay registered with them.
		myLicenceChangeListener = listener;

		// Mediators added after this call do not receive the listener.
		for (PLicenceMediator mediator : myLicenceMediators) {
			mediator.addLicenceChangeListener(listener);
		}

		myLogger.trace("Added licence change listener to Licence Management service.");
	}

	/**
	 * This returns the first mediator whose element type matches; addMediator() keeps at most one
	 * mediator per type, but itemAdded() does not enforce this.
	 */
	private PLicenceMediator findMediator(PLicence licence) {
		for (PLicenceMediator mediator : myLicenceMediators) {
			if (acceptMediator(licence, mediator))
				return mediator;
		}
		return null;
	}

	protected boolean acceptMediator(PLicence licence, PLicenceMediator mediator) {
		// Element types are compared with equals(), so a mediator with a null element type throws
		// NullPointerException.
		if (mediator.getElementType().equals(licence.getElementType()))
			return true;
		else
			return false;
	}

	/**
	 * This method asks Dedicated Licence Mediators whether a remote server is
	 * visible with them.
	 */
	@Override
	public boolean remoteServerVisible() {
		for (PLicenceMediator mediator : myLicenceMediators) {
			if (mediator.remoteServerVisible())
				return true;
		}
		return false;
	}

	/**
	 * This method returns array of boolean values, one for each of the four
	 * operations. An operation is reported as supported only if it is
	 * supported for all the given licences.
	 */
	@Override
	public boolean[] areOperationsSupported(List<PLicence> selectedLicences) {
		// With an empty selection all four flags stay true; a single licence with no matching
		// mediator turns all four to false.
		boolean[] operationSupport={true,true,true,true};
		boolean[] operationSupportTemp=null;
		for(PLicence lic:selectedLicences){
			operationSupportTemp=areOperationsSupported(lic);
			/* Only support operations that are supported for ALL the elements, otherwise not */
			
			operationSupport[0]=operationSupportTemp[0]?operationSupport[0]:false;
			operationSupport[1]=operationSupportTemp[1]?operationSupport[1]:false;
			operationSupport[2]=operationSupportTemp[2]?operationSupport[2]:false;
			operationSupport[3]=operationSupportTemp[3]?operationSupport[3]:false;
			
		}
		return operationSupport;
	}
	
	/**
	 * The returned array comes from the mediator and is only read here; the caller-facing result
	 * above is always a fresh array.
	 */
	public boolean[] areOperationsSupported(PLicence licence) {
		PLicenceMediator mediator = findMediator(licence);
		if (mediator != null) {
			return mediator.areOperationsSupported();
		}
		return new boolean[]{false,false,false,false};
	}

	/**
	 * This method returns the number of Dedicated Licence Mediators.
	 */
	@Override
	public int getMediatorCount() {
		return myLicenceMediators.size();
	}

	/**
	 * This method returns the Licences known by the Licence Change Listener if
	 * one is set, otherwise the Licences of the Licence Management service
	 * itself.
	 */
	@Override
	public Collection<PLicence> getLicences() {
		// Once a change listener is set, its collection is used and the internal myLicenceList is
		// ignored for reads.
		if (myLicenceChangeListener != null) {
			return myLicenceChangeListener.getLicences();
		}
		return myLicenceList;
	}

	/**
	 * This method returns all the Licences base on the element type
	 */
	@Override
	public Collection<PLicence> getLicences(String elementType) {
		Collection<PLicence> allLicences;

		if (myLicenceChangeListener == null) {
			allLicences = myLicenceList;
		} else {
			allLicences = myLicenceChangeListener.getLicences();
		}

		List<PLicence> elementLicences = new ArrayList<PLicence>();
		for (PLicence licence : allLicences) {
			if (licence.getElementType().equals(elementType)) {
				elementLicences.add(licence);
			}
		}
		return elementLicences;
	}
	
	/**
	 * Gets Licences for named features
	 * @param featureCode code of specific feature 
	 * @return licences that contains same feature with parameter
	 */
	@Override
	public Collection<PLicence> getFeatureLicences(String featureCode) {
		List<PLicence> featureLicences = new ArrayList<PLicence>();
		Collection<PLicence> allLicences;
		// This goes through getLicences(), so the same listener-first source rule applies.
		allLicences=this.getLicences();
		for (PLicence licence : allLicences) {
			if (licence.getFeatureCodes().contains(featureCode)) {
				featureLicences.add(licence);
			}
		}
		return featureLicences;
	}
	/**
	 * This method adds Licence Listeners to Licence Management service. And any
	 * addition of Licence Listener, causes the new listener to be added to the
	 * listener list.
	 */
	@Override
	public void addLicenceListener(PLicenceListener listener) {
		// Null listeners are ignored; the set makes adding the same listener again a no-op.
		if (null != listener)
			myLicenceListeners.add(listener);
		myLogger.trace("Added licence listener to Licence Management service.");
	}

	/**
	 * This method remove Licence Listeners from Licence Management service. And
	 * any removal of Licence Listener, causes the listener to be removed
	 * from the listener list.
	 */
	@Override
	public void removeLicenceListener(PLicenceListener listener) {
		myLicenceListeners.remove(listener);
		myLogger.trace("Removed licence listener from Licence Management service.");
	}

	/**
	 * This method notifies all Licence Event Listeners that Licences have been
	 * updated. Additional, Licences are added to myLicence ArrayList if
	 * missing.
	 * 
	 * This should be called only by network elements/Dedicated Licence
	 * Mediators.
	 * 
	 */
	@Override
	public void notifyLicencesUpdated(List<PLicence> licences) {

		// add licences to myLicence in case of there the ArrayList doesn't have
		// these licenses. This is a synchronous operation.
		for (PLicence licence : licences) {
			// contains() relies on PLicence equality, so duplicates are skipped only when equals()
			// treats them as the same licence; each check is a linear scan.
			if (!myLicenceList.contains(licence))
				myLicenceList.add(licence);
		}

		// notify all event listeners about updated list of licences.
		for (PLicenceListener listener : myLicenceListeners) {
			// Each listener is isolated so that one failing listener does not stop the others from
			// being notified.
			try {
				listener.licencesUpdated(licences);
			} catch (Exception e) {
				myLogger.error(
						"Licence listener " + listener
								+ " throws exception when updating licences.",
						e);
			}
		}
		myLogger.debug("Licence Management service notified licence listeners that licences are updated.");

	}

	/**
	 * This method notifies all Licence Event Listeners that Licence has been
	 * deleted. Additional, the Licence is removed from myLicence ArrayList.
	 * 
	 * This should be called only by network elements/Dedicated Licence
	 * Mediators.
	 * 
	 */
	@Override
	public void notifyLicenceDeleted(PLicence licence) {
		// remove licence from myLicence. This is a synchronous operation.
		myLicenceList.remove(licence);
		// notify all event listeners about updated list of licences, which is
		// the removed licence.
		for (PLicenceListener listener : myLicenceListeners) {
			try {
				listener.licenceDeleted(licence);
			} catch (Exception e) {
				myLogger.error(
						"Licence listener " + listener
								+ " throws exception when deleting licence.", e);
			}
		}
		myLogger.debug("Licence Management service notified licence listeners that licence is removed.");

	}

	/**
	 * This method notifies all Licence Event Listeners that licence has been
	 * downloaded. 
	 * 
	 * This should be called only by network elements/Dedicated Licence
	 * Mediators.
	 * 
	 */
	@Override
	public void notifyLicenceDownloaded(PLicence licence) {
		for (PLicenceListener listener : myLicenceListeners) {
			try {
				listener.licenceDownloaded(licence);
			} catch (Exception e) {
				myLogger.error("Licence listener " + listener
						+ " throws exception when licences downloaded.", e);
			}
		}
		myLogger.debug("Licence Management service notified licence listeners that licence is downloaded.");
	}

	/**
	 * This method notifies all Licence Event Listeners that licence has been
	 * activated. 
	 * 
	 * This should be called only by network elements/Dedicated Licence
	 * Mediators.
	 * 
	 */
	@Override
	public void notifyLicenceActivated(PLicence licence) {
		for (PLicenceListener listener : myLicenceListeners) {
			try {
				listener.licenceActivated(licence);
			} catch (Exception e) {
				myLogger.error("Licence listener " + listener
						+ " throws exception when licence activated.", e);
			}
		}
		myLogger.debug("Licence Management service notified licence listeners that licence is activated.");
	}

	/**
	 * This method notifies all Licence Event Listeners that licence has been
	 * deactivated. 
	 * 
	 * This should be called only by network elements/Dedicated Licence
	 * Mediators.
	 * 
	 */
	@Override
	public void notifyLicenceDeactivated(PLicence licence) {
		for (PLicenceListener listener : myLicenceListeners) {
			try {
				listener.licenceDeactivated(licence);
			} catch (Exception e) {
				myLogger.error("Licence listener " + listener
						+ " throws exception when licence deactivated.", e);
			}
		}
		myLogger.debug("Licence Management service notified licence listeners that licence is deactivated.");
	}

	/*
	 * adds the given set of licenses to the internal storage.
	 */
	@Override
	public void addLicences(List<PLicence> licences) {
		if (licences == null)
			return;
		for (PLicence licence : licences) {
			if (!myLicenceList.contains(licence))
				myLicenceList.add(licence);

		}
		// notifyLicencesUpdated() repeats the same contains() check, so the loop above has no
		// further effect, and listeners get the whole given list, including licences that were
		// already stored.
		notifyLicencesUpdated(licences);
		myLogger.debug("Licences added to Licence Management service.");
	}

	/*
	 * removes all (internal) licenses from Licence Management service. Calls
	 * licenceDeleted() for all licences before clearing the list.
	 */
	@Override
	public void removeLicences() {
		// remove licence from myLicence. This is a synchronous operation.
		for (PLicence licence : myLicenceList) {
			// Unlike the notify methods, a listener exception here is not caught; it stops the
			// loop and the clear() below is skipped.
			for (PLicenceListener listener : myLicenceListeners) {
				listener.licenceDeleted(licence);
			}
		}
		myLicenceList.clear();
		myLogger.debug("Licences removed from Licence Management service.");
	}

	@Override
	public void removeLicences(String elementType) {
		// remove all licences for specific element type from myLicence. This is
		// a
		// synchronous operation.
		List<PLicence> removedLicences = new ArrayList<PLicence>();

		// Licences are matched by exact, case-sensitive equality of element type.
		for (PLicence licence : myLicenceList) {
			if (licence.getElementType().equals(elementType))
				removedLicences.add(licence);
		}

		for (PLicence remLicence : removedLicences) {
			// Removal happens in a second pass over a separate list because removing from
			// myLicenceList while iterating it would throw ConcurrentModificationException.
			myLicenceList.remove(remLicence);//would be better to use iterator for remove
			for (PLicenceListener listener : myLicenceListeners) {
				listener.licenceDeleted(remLicence);
			}

		}
		myLogger.debug("Licences removed from Licence Management service.");
	}

	// PluginRegistryListener methods

	/**
	 * This method will be called when an item has been added to the plugin
	 * registry. If the item is a licence mediator, it is added to Licence
	 * Management services.
	 */
	@Override
	public void itemAdded(PluginRegistryEvent event) {
		Object service = event.getPlugin();
		// The mediator is added unless the same object is already present; unlike addMediator(),
		// an existing mediator for the same element type is not replaced.
		if (service instanceof PLicenceMediator) {// add the licence mediator unless already known
			if (!myLicenceMediators.contains(event.getPlugin()))
				myLicenceMediators.add((PLicenceMediator) service);
		}

	}

	/**
	 * This method will be called when an item has been removed from the plugin
	 * registry, it will remove the item from the licence mediators of Licence
	 * Management services.
	 */
	@Override
	public void itemRemoved(PluginRegistryEvent event) {
		myLicenceMediators.remove(event.getPlugin());

	}

	// Service interface implementation

	/**
	 * This method will be called when the plugin is started. It initializes the
	 * myLicenceMediators,myLicenceListeners,myLicenceList and registers this
	 * service as a listener of the object registry.
	 */
	@Override
	public void start() {
		// All collections and the logger are created here, not in a constructor, so every other
		// method assumes start() has already run.
		myLicenceList = new ArrayList<PLicence>();
		myLicenceMediators = new ArrayList<PLicenceMediator>();
		myLicenceListeners = new HashSet<PLicenceListener>();
		myLogger = Logger.getLogger(this.getClass());

		// add all registered licence mediators to
		// myLicenceMediators.
		myLicenceMediators = PoseidonRuntime.getRuntime().getObjects(
				PLicenceMediator.class);

		PoseidonRuntime.getRuntime().getRegistry(ObjectRegistry.class)
				.addRegistryListener(this);
	}

	/**
	 * This method will be called when plugin is stopped.  It removes the handle of the 
	 * licence mediators, Licence Listeners, Licences and plugin registry.
	 */
	@Override
	public void stop() {
		// remove registry handle
		PoseidonRuntime.getRuntime().getRegistry(ObjectRegistry.class)
				.removeRegistryListener(this);
		// The collections are emptied rather than reset to null, so calls made after stop() see
		// empty state instead of throwing.
		myLicenceList.clear();
		myLicenceMediators.clear();
		myLicenceListeners.clear();
	}
	
	@Override
	public void setSWMonitoringEnabled(boolean enableSWMonitoring) {
		// XOR is true only when the requested state differs from the current one, so repeated
		// calls with the same value send no notification.
		if (enableSWMonitoring ^ mySWMonitoringEnabled) {
			mySWMonitoringEnabled = enableSWMonitoring;
			// The cast relies on myLicenceList being the ArrayList created in start(); the full
			// list is re-sent so listeners can redraw every licence under the new monitoring
			// state.
			notifyLicencesUpdated((ArrayList<PLicence>)myLicenceList);
		}
	}

	@Override
	public boolean isSWMonitoringEnabled() {
		return mySWMonitoringEnabled;
	}
};
