/*
 * Periodically pushes text to registered listeners. A timer task started in start() runs at once
 * and then every 5000 ms; on each run it hands the description of every DemoServiceMediator in the
 * runtime's object registry to every listener. The listener list is only created by start(), so
 * addListener and removeListener need start() to have run first.
 */
package com.nokia.em.poseidon.demos.referenceapp.service;

import com.nokia.em.poseidon.PoseidonRuntime;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementation of {@link DemoService}.
 *
 */
public class DemoServiceImpl implements DemoService 
{
	/**
	 * List of listeners to DemoService. 
	 */
	protected List<DemoserviceListener> myListeners;
	
	/**
	 * Timer used to collect and send the data.
	 */
	protected Timer myTimer;

    /**
     * @see com.nokia.em.poseidon.plugin.service.Service#start()
     */
    @Override
    public void start()
    {
		// Copy-on-write lets the timer thread iterate while other threads add or remove listeners;
		// calling start() again replaces the list and drops any earlier listeners.
		myListeners = new CopyOnWriteArrayList<DemoserviceListener>();
		
    	myTimer = new Timer();
    	myTimer.schedule(new Task(), 0, 5000);
    }

    /**
     * @see com.nokia.em.poseidon.plugin.service.Service#stop()
     */
    @Override
    public void stop()
    {
    	myTimer.cancel();
    }

	/**
	 * @see com.nokia.em.poseidon.demos.referenceapp.service.DemoService#addListener(com.nokia.em.poseidon.demos.referenceapp.service.DemoserviceListener)
	 */
	@Override
	public void addListener(DemoserviceListener listener) 
	{
		myListeners.add(listener);
	}

	/**
	 * @see com.nokia.em.poseidon.demos.referenceapp.service.DemoService#removeListener(com.nokia.em.poseidon.demos.referenceapp.service.DemoserviceListener)
	 */
	@Override
	public void removeListener(DemoserviceListener listener) 
	{
		myListeners.remove(listener);
	}
	
	/**
	 * Task that sends data.
	 *
	 */
	private class Task extends TimerTask
	{
		@Override
        public void run()
        {
	        for (DemoServiceMediator mediator : PoseidonRuntime.getRuntime().getObjects(DemoServiceMediator.class))
	        {
	        	for (DemoserviceListener listener : myListeners)
	        	{
	        		// Mediators form the outer loop: with 2 mediators and 3 listeners, one run
	        		// makes 6 calls, and each listener receives both descriptions in turn.
	        		listener.dataUpdated(mediator.getDescription());
	        	}
	        }
        }
	}
}
