package com.nokia.em.poseidon.util.concurrency;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps up to a fixed number of discarded {@link Reusable} objects for reuse. Not synchronized:
 * callers share a pool under its own monitor.
 */
public class ObjectPool
{
	private final int myCapacity;
	private final List<Reusable> myObjects;

	/**
	 * @param capacity how many objects are kept at most
	 */
	public ObjectPool(int capacity)
	{
		myCapacity = capacity;
		myObjects = new ArrayList<Reusable>(capacity);
	}

	/**
	 * Resets the object and keeps it, unless the pool is full.
	 */
	public void put(Reusable object)
	{
		// The object is reset even when the pool is full and it is dropped.
		object.reset();
		if (myObjects.size() < myCapacity)
		{
			myObjects.add(object);
		}
	}

	/**
	 * @return a kept object of that class, or a new one made with its no-argument constructor
	 */
	public Object get(Class<?> type)
	{
		// Searching from the end reuses the most recently put object first, and removing near the
		// end of the list is cheap.
		for (int i = myObjects.size() - 1; i >= 0; i--)
		{
			// Exact class match only; a subclass is not handed out for its superclass.
			if (myObjects.get(i).getClass() == type)
			{
				return myObjects.remove(i);
			}
		}
		try
		{
			// Needs an accessible no-argument constructor. Any failure becomes
			// IllegalArgumentException.
			return type.newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot create " + type.getName(), e);
		}
	}
}
