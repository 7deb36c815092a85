package com.nokia.em.poseidon.util.concurrency;

/**
 * An object that an {@link ObjectPool} can hand out again after {@link #reset()}.
 */
public interface Reusable
{
	/**
	 * Drops all state, so the object is like a new one.
	 */
	void reset();
}
