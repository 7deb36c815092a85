/*
 * Extends PMessage with a result callback fixed at construction; sender name, type id and payload
 * go to PMessage, which also assigns the message id.
 */
package com.nokia.em.poseidon.services.appcomm;

/**
 * Message which needs an asynchronous response
 */
public class PAsyncMessage extends PMessage
{
	private PCommPathResultCallback myResultCallback;

	public PAsyncMessage (String theSenderAppName, int theMessageTypeId, 
						Object theMessage, PCommPathResultCallback theResultCallback)
	{
		super(theSenderAppName, theMessageTypeId, theMessage);
		myResultCallback = theResultCallback;
	}

	public PCommPathResultCallback getResultCallback()
	{
		return myResultCallback;
	}
}
