package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.services.licence.PLicence;

import java.util.Collection;
import java.util.List;

/**
 * Callbacks the licence service uses to report results of asynchronous licence operations back to
 * the view side.
 */
public interface PLicenceChangeListener {
    /**
     * This interface informs mediator that delete operation completed, without
     * any errors
     */
    void deleteCompleted();

    /**
     * This interface informs mediator that upload operation was completed
     * 
     * @param aLicenceList - list of new licences
     */
    void uploadingCompleted(List<PLicence> aLicenceList);

    /**
     * This interface informs mediator that download operation completed
     */
    void downloadingCompleted();

    /**
     * This interface informs mediator that activating operation completed
     */
    void activatingCompleted();

    /**
     * This interface informs mediator that deactivating operation completed
     */
    void deactivatingCompleted();

    /**
     * Operation failed. errorcode tells which operation failed
     * 
     * @param aErrorCode
     *            code which represents the failed operation
     * @param aManagedElementName
     *            string which contains managed element type for error message
     * @param aFileName
     *            which download/delete etc operation failed
     */
    void operationFailed(int aErrorCode, String aManagedElementName, String aFileName);
    
    /**
     * Variant for failures that carry a ready-made title, headline and message instead of an error
     * code to look up.
     */
    void operationFailed(int aErrorCode, String aTitle, String aHeadline, Object aMessage);

    /**
     * This interface adds list of licences into Mediator view.
     * 
     * @param aExistingLicences
     *            list of licences
     */
    void addLicences(List<PLicence> aExistingLicences);

    /**
     * Removes all existing licences from the Mediator view.
     * 
     * @param aNodeType - node type
     */
    void removeLicences(String aNodeType);

    /**
     * @return list of licences
     */
    Collection<PLicence> getLicences();

    /**
     * Forwards a validator used when checking licence files chosen for upload.
     */
    void addLicenceFileValidator(PLicenceValidator aLicenceFileValidator);
}
