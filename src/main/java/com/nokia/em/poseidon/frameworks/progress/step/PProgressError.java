package com.nokia.em.poseidon.frameworks.progress.step;

/**
 * 
 * This class wraps the details of the progress task's error. 
 *
 * @param <T> Type for Detailed information for the error if required. If no detailed information,
 * neither an Object or a String can be given as the type for parameter
 */
public class PProgressError<T>
{
	/**
	 * Object for Error code if any.
	 */
	private Object myErrorCode;
	/**
	 * Brief Description of the error. 
	 */
	private String myErrorHeader;
	/**
	 * Detailed Description of the error. 
	 */
	private String myErrorMessage;
	/**
	 * if an alternative involes in the error, true should be given, else false should be given
	 */
	private boolean myAllowContinue;
	/**
	 * If one needs to add something more than myErrorMessage/ myErrorMessage for detail description. For example html page text,
	 * IOException for Disk space full etc can be kept in this field.
	 */
	private T myDetailedInformation;
	
	/**
	 * Constructor to all the required arguments  
	 * @param header
	 * @param message
	 * @param allowContinue
	 */
	public PProgressError(String header, String message, boolean allowContinue)
	{
		// The error code and detailed information stay null until their setters are called.
		this.myAllowContinue = allowContinue;
		this.myErrorHeader = header;
		this.myErrorMessage = message;
	}
	
	/**
	 * @return returns the Error code
	 */
	public Object getErrorCode() {
		return myErrorCode;
	}

	/**
	 * Sets the error code if any
	 * 
	 * @param errorCode
	 */
	public void setErrorCode(Object errorCode) {
		this.myErrorCode = errorCode;
	}

	/**
	 * if an alternative involes in the error, true should be given, else false should be given
	 * 
	 * @return
	 */
	public boolean isAllowContinue() {
		return myAllowContinue;
	}

	/**
	 * to set if an alternative is present or not
	 * 
	 * @param allowContinue
	 */
	public void setAllowContinue(boolean allowContinue) {
		this.myAllowContinue = allowContinue;
	}

	/**
	 * 
	 * @return Brief Description of the error.
	 */
	public String getErrorHeader() {
		return myErrorHeader;
	}

	/**
	 * Brief Description of the error.
	 * 
	 * @param errorHeader
	 */
	public void setErrorHeader(String errorHeader) {
		this.myErrorHeader = errorHeader;
	}

	/**
	 * @return Detailed Description of the error.
	 */
	public String getErrorMessage() {
		return myErrorMessage;
	}

	/**
	 * Detailed Description of the error.
	 * 
	 * @param errorMessage
	 */
	public void setErrorMessage(String errorMessage) {
		this.myErrorMessage = errorMessage;
	}

	/**
	 * @return Detailed information for the error if any
	 */
	public T getDetailedInformation() {
		return myDetailedInformation;
	}

	/**
	 * To add detailed information for the error if any
	 * 
	 * @param detailedInformation
	 */
	public void setDetailedInformation(T detailedInformation) {
		this.myDetailedInformation = detailedInformation;
	}
		
}
