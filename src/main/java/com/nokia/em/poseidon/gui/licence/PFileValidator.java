package com.nokia.em.poseidon.gui.licence;

import java.io.File;

/**
 * Criteria for files chosen as licence files, with the texts shown for a
 * file that does not meet them.
 */
public interface PFileValidator {

	/**
	 * @param file the chosen file
	 * @return true if the file is accepted
	 */
	boolean accept(File file);

	/**
	 * @return the message body shown for a file that is not accepted
	 */
	String getErrorMessageText(File file);

	/**
	 * @return the message headline shown for a file that is not accepted
	 */
	String getErrorMessageHeadline(File file);
}
