package com.nokia.em.poseidon.gui.savechooser;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the default implementation of SaveChooserFileValidator which provides
 * the validation for file header name. The header name shall not contain invalid 
 * or reserved characters.
 */
public class SaveChooserDefaultValidator implements SaveChooserFileValidator {

    /**
     *  The FailureMessage which has to be displayed when the file header is invalid
     */
    protected Map<String, String> myMessageMap;

	/**
	 * The I18n access point of the class.
	 */
	protected ResourceBundle myResourceBundle = I18n.getI18n().getBundle(getClass());

    /**
     * The constructor
     */
    public SaveChooserDefaultValidator() {
    	myMessageMap = new HashMap<String, String>();
    }
    
	@Override
	public boolean validateSelection(File selectedFile) {
		String fileName = selectedFile.getName();
		int nameLen = fileName.length();
		// Check for file name length
    	if(nameLen > 254) {
    		myMessageMap.put(INVALID_FILE_HEADER, myResourceBundle.getString("SaveChooser.LongFileNameHeader_Text"));
    		myMessageMap.put(INVALID_FILE_BODY, myResourceBundle.getString("SaveChooser.LongFileNameBody_Text") );
    		return false;
    	}
		// Chars outside printable ASCII are allowed only when supported; reserved chars never
		for(int i = 0; i < nameLen; i++) {
			char ch = fileName.charAt(i);
			// Characters outside printable ASCII pass only if UTF-8 or the language at that
			// position is supported; |, ", <, : and > always fail.
			if(((ch < 0x20 || ch > 0x7E)  && !PFileUtils.isUTF8CharacterSupported() 
					&& !PFileUtils.isLanguangeSupported(fileName, i)) || ch == '|' || ch == '"' || ch == '<' || ch == ':' || ch == '>') {
				// The message map is overwritten on each failure and never cleared on success, so
				// it is only meaningful right after a false result.
				myMessageMap.put(INVALID_FILE_HEADER, myResourceBundle.getString("SaveChooser.InvalidFileHeader_Text"));
				myMessageMap.put(INVALID_FILE_BODY, myResourceBundle.getString("SaveChooser.InvalidFileBody_Text"));
	    		return false;
			}
		}
		return true;
	}

	@Override
	public Map<String, String> getValidationFailMessage() {
		return myMessageMap;
	}

}
