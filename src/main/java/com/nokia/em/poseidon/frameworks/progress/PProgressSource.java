package com.nokia.em.poseidon.frameworks.progress;

/**
 * An operation whose progress is shown; the progress view asks it to cancel.
 */
public interface PProgressSource
{
	/**
	 * Tells whether the progress view may ask for cancel at all.
	 */
	boolean isCancellable();

	void cancel();
}
