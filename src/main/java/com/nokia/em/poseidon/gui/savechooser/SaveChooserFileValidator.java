package com.nokia.em.poseidon.gui.savechooser;

import java.io.File;
import java.util.Map;

/**
 * This is the interface that shall be implemented by the user if they want to provide 
 * their custom validation on the user's file selections or the file header name.  
 */
public interface SaveChooserFileValidator {
	/**
	 * Message header for invalidFile
	 */
    String INVALID_FILE_HEADER = "Save.InvalidFileHeader";
    /**
     * Message body for invalidFile
     */
    String INVALID_FILE_BODY = "Save.InvalidFileBody";
    /**
     * Shall be implemented by the user to validate the FileName 
     * which is selected by the user
     * @param selectedFile Reference to the file selected by the user
     * @return true if it's valid selection else false
     */
    boolean validateSelection(File selectedFile);
    
    /**
     * Shall contains the reason to why the validation failed if the validateSelection
     * function returned false
     * @return FailReason If validateSelection returns false
     */
    Map<String, String> getValidationFailMessage();
}
