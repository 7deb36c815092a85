/*
 * Adds an error message and icon to a progress event; both stay null until set, and the base
 * reset() leaves them untouched.
 */
package com.nokia.em.poseidon.frameworks.progress;

import javax.swing.Icon;

public class PProgressErrorEvent extends PProgressEvent 
{
	protected String myErrorMessage;
	protected Icon myErrorIcon;
	
	public void setErrorMessage(String anErrMsg)
	{
		this.myErrorMessage = anErrMsg;
	}
	
	public String getErrorMessage()
	{
		return this.myErrorMessage;
	}
	
	
	public void setErrorIcon(Icon anErrIcon)
	{
		this.myErrorIcon = anErrIcon;
	}
	
	public Icon getErrorIcon()
	{
		return this.myErrorIcon;
	}
}
