package com.nokia.em.poseidon.services.appcomm;

/**
 * Message to be sent using PCommPath
 *
 */
public class PMessage
{
	private int myMessageId;
	private String mySenderAppName;
	private int myMessageTypeId;
	private Object myMessage;

	// Used for generating unique Ids for each message
	private static int theLastUniqueId;
	/**
	 * Shared by all instances, so ids are unique across threads as long as this class is loaded
	 * once; the first message gets 1. The int wraps to negative after Integer.MAX_VALUE messages.
	 */
	private static Object theLastUniqueIdLock = new Object();


    /**
	 * Create a new message
	 * @param theSenderAppName - Sender info
	 * @param theMessageTypeId - Message type - defined by theSenderAppName
	 * @param theMessage - Message data
	 */
	public PMessage(String theSenderAppName, int theMessageTypeId, Object theMessage)
	{
		mySenderAppName = theSenderAppName;
		myMessageTypeId = theMessageTypeId;
		myMessage = theMessage;
		// Increment and read happen under one lock, so two threads never receive the same id.
		synchronized(theLastUniqueIdLock)
		{
			myMessageId = ++theLastUniqueId;
		}
	}

	/**
	 * Returns the sender of the message
	 * @return Sender application name
	 */
	public String getSenderAppName()
	{
		return mySenderAppName;
	}

	/**
	 * Returns the message type id
	 * @return Message type id
	 */
	public int getMessageTypeId()
	{
		return myMessageTypeId;
	}

	/**
	 * Message contents
	 * @return Object
	 */
	public Object getMessage()
	{
		return myMessage;
	}

	/**
	 * Returns message's unique id
	 * @return Message unique id
	 */
	public int getMessageId()
	{
		return myMessageId;
	}

    @Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PMessage");
		sb.append("{myMessageId=").append(myMessageId);
		sb.append(", mySenderAppName='").append(mySenderAppName).append('\'');
		sb.append(", myMessageTypeId=").append(myMessageTypeId);
		sb.append(", myMessage=").append(myMessage);
		sb.append('}');
		return sb.toString();
	}
}
