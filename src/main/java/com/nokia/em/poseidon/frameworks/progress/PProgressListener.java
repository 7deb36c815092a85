package com.nokia.em.poseidon.frameworks.progress;

/**
 * Receives the progress of an operation: updates while it runs and one call when it ends.
 */
public interface PProgressListener
{
	/**
	 * Called repeatedly while the operation runs, before the single completion call.
	 */
	void operationUpdated(PProgressEvent anEvent);

	void operationCompleted(PProgressEvent anEvent);
}
