package com.nokia.em.poseidon.demos.referenceapp.service;

import com.nokia.em.poseidon.plugin.service.Service;

/**
 * Dummy service that sends data.
 *
 */
public interface DemoService extends Service
{
	/**
	 * Add DemoserviceListener to this service. Listeners will receive data    
	 * 
	 * @param listener
	 */
	public void addListener(DemoserviceListener listener);

	/**
	 * Remove the DemoserviceListener.
	 * 
	 * @param listener
	 */
	public void removeListener(DemoserviceListener listener);
}
