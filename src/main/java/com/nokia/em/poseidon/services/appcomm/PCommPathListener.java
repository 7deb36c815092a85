package com.nokia.em.poseidon.services.appcomm;

/**
 * Receives the messages sent to an application on the communication path.
 */
public interface PCommPathListener
{
	/**
	 * Handles theMessage.
	 * @return the response given back to the sender
	 */
	Object processMessage(PMessage theMessage);
}
