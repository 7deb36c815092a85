// Stands in for the outside widget library.
package com.nokia.widgets.progress;

/** Work whose progress a ProgressController shows; cancel() is called when the user cancels. */
public interface ProgressSource
{
	boolean canBeCancelled();

	boolean canBeRestarted();

	void cancel();

	void start();

	void stop();
}
