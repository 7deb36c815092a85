package com.nokia.em.poseidon.services.appcomm;

/**
 * Receives the result of a PAsyncMessage when the receiving application has it.
 */
public interface PCommPathResultCallback
{
	/**
	 * Called by the receiver of a PAsyncMessage with the result for it.
	 */
	void resultReceived(PResult theResult);
}
