package com.nokia.em.poseidon.frameworks.progress.step;

/**
 * An operation made of steps whose progress is shown; the progress view asks it to cancel.
 */
public interface PStepProgressSource
{
	boolean isCloseable();

	/**
	 * Tells whether cancel may be asked for; cancel can still return false.
	 */
	boolean isCancellable();

	/**
	 * @return false when the cancel could not be carried out
	 */
	boolean cancel();
}
