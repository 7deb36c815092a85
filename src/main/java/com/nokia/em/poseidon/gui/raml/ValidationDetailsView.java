package com.nokia.em.poseidon.gui.raml;

import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;

import java.util.List;

/**
 * Common view methods for validation details views.
 *
 */
public interface ValidationDetailsView {
	/**
	 * Method for passing a list of validation results to the view.
	 * 
	 * @param results
	 *            List of validation results.
	 */
	void setValidationResults(List<RAMLValidationResult> results);

	/**
	 * Method for showing error messages to the user.
	 * 
	 * @param errorMessage
	 *            Error message displayed to the user.
	 * @param dialogTitle
	 *            Displayed title of the dialog.
	 * @param errorType
	 *            Error type, e.g. error, warning...
	 */
	void showErrorDialog(String errorMessage, String dialogTitle,
			String errorType);
}
