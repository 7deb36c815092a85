package com.nokia.em.poseidon.demos.referenceapp.service;

/**
 * Listener used by {@link DemoService}
 *
 */
public interface DemoserviceListener 
{
	/**
	 * Called by service when data was updated
	 * 
	 * @param data
	 */
	public void dataUpdated(String data);
}
