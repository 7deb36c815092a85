package com.nokia.em.poseidon.gui.licence;

import java.io.File;

/**
 * Interface for validators of newly
 * installed licences.
 */
public interface PLicenceValidator 
{

    /**
     * Validates the given licence file.
     *
     * @param file the selected File, that has to be
     * validated
     * 
     * @return a <code>PLicenceValidationMessage</code> describing
     * why the licence is not valid, or <code>null</code>
     * if the licence file is valid
     */
    public PLicenceValidationMessage validateLicence(File file);
}
