/*
 * Decides whether a chosen file has an acceptable licence file name, and supplies the localized
 * error headline and message when it does not. The check ignores case. The name must end in .xml,
 * and the eight-character part before the suffix must be either two letters followed by six
 * digits, or one letter, a number from 01 to 53 and five digits. Both messages come from the
 * PLicenceView bundle.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;

import java.io.File;
import java.text.MessageFormat;

/**
 * Defines file name criteria for licence files
 *
 */
public class PDefaultLicenceFileNameValidator implements PFileValidator {
    /** Resource bundle */
    ResourceBundle myResourceBundle = I18n.getI18n().getBundle(PLicenceView.class);
    
    private static final int FILENAME_LENGTH = 8;
    private static final String XML_FILE_SUFFIX = ".XML";
    
    /**
     * Whether the file name is valid or not
     * 
     * @param file file to be uploaded
     * @return is the file valid
     */
    public boolean accept(File file) {
        // Uppercasing makes the suffix test and the A–Z checks case-insensitive, so "ab123456.xml"
        // is accepted just like "AB123456.XML".
        String fileName = file.getName().toUpperCase();
        
        if (!fileName.endsWith(XML_FILE_SUFFIX)) {
            return false;
        }
        // The name is known to end with the suffix, so lastIndexOf finds that final ".XML" and the
        // stem is everything before it.
        String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf(XML_FILE_SUFFIX));
        // Requiring exactly eight characters also keeps charAt(1) and substring(1, 3) below inside
        // the string.
        if (fileNameWithoutExtension.length() != FILENAME_LENGTH) {
            return false;
        }
        char firstCharInFileName = fileNameWithoutExtension.charAt(0);
        boolean firstCharIsLetterAtoZ = firstCharInFileName >= 'A' && firstCharInFileName <= 'Z';
        if (!firstCharIsLetterAtoZ) {
            return false;
        }
        char secondCharInFileName = fileNameWithoutExtension.charAt(1);
        boolean secondCharIsLetterAtoZ = secondCharInFileName >= 'A' && secondCharInFileName <= 'Z';
        if (secondCharIsLetterAtoZ) {            
            for (int index = 2; index < fileNameWithoutExtension.length(); index++) {
                char nextChar = fileNameWithoutExtension.charAt(index);
                if (!Character.isDigit(nextChar))
                    return false;
            }
            return true;
        } else if (Character.isDigit(secondCharInFileName)) {
            // Example: for stem "A0712345", characters 1–2 give "07", which is 7 and inside 1–53,
            // and "12345" must then be all digits. "A5412345" fails because 54 is greater than 53.
            String secondPlusThirdCharInFileName = fileNameWithoutExtension.substring(1, 3);
            try {
                int weekNumber = Integer.parseInt(secondPlusThirdCharInFileName);
                if (weekNumber >= 1 && weekNumber <= 53) {
                    for (int index = 3; index < fileNameWithoutExtension.length(); index++) {
                        char nextChar = fileNameWithoutExtension.charAt(index);
                        if (!Character.isDigit(nextChar))
                            return false;
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the error message that is written to the message box body.<BR>
     * Contains the invalid filename.
     */
    public String getErrorMessageText(File file) {
        final String text = myResourceBundle.getString("PLicenceView.InvalidLicenceFileName_Text");
        // The file name is format argument 0 of the localized message pattern.
        return MessageFormat.format(text, file.getName());
    }

    /**
     * Returns the error message that is written to the message box header. 
     */
    public String getErrorMessageHeadline(File file) {
        return myResourceBundle.getString("PLicenceView.InvalidLicenceFileName_Headline");
    }

    
}
