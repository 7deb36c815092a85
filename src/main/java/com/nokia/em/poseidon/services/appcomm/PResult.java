/*
 * Holds a result value together with the message id and sender name it answers. All three values
 * are set once in the constructor and afterwards only read, through the getters and toString.
 */
package com.nokia.em.poseidon.services.appcomm;

/**
 * Message which contains results
 */
public class PResult
{
	private int				myMessageId;
	private String			mySenderAppName;
	private Object			myResult;

	public PResult(int theMessageId, String theSenderAppName, Object theResult)
	{
		myMessageId = theMessageId;
		mySenderAppName = theSenderAppName;
		myResult = theResult;
	}

	public int getMessageId()
	{
		return myMessageId;
	}

	public String getSenderAppName()
	{
		return mySenderAppName;
	}

	public Object getResult()
	{
		return myResult;
	}

	@Override
	public String toString()
	{
		// Example output: PResult{myMessageId=7, mySenderAppName='app', myResult=null}.
		final StringBuilder sb = new StringBuilder();
		sb.append("PResult");
		sb.append("{myMessageId=").append(myMessageId);
		sb.append(", mySenderAppName='").append(mySenderAppName).append('\'');
		sb.append(", myResult=").append(myResult);
		sb.append('}');
		return sb.toString();
	}
}
