package com.nokia.em.poseidon.demos.referenceapp;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.demos.referenceapp.service.DemoMediatorImpl;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.plugin.operation.Operation;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * This is a dummy operation that does something that can take longer time (like opening).
 *
 */
public class LongOperation implements Operation 
{
	/**
	 * Mediator for changing the status.
	 */
	protected DemoMediatorImpl myMediator;
	
	/**
	 * Resource bundle from where to read the status texts.
	 */
	protected ResourceBundle myBundle;
	
	/**
	 * Logger to log debug messages for this demo.
	 */
	protected Logger myLogger;

	/**
	 * @see com.nokia.em.poseidon.plugin.operation.Operation#invoke()
	 */
	@Override
	public void invoke() 
	{
		myBundle = I18n.getI18n().getBundle(getClass());
		myLogger = Logger.getLogger(getClass());
		
		// The mediator starts with the status 1 text, so the first timer run switches it to status
		// 2.
		myMediator = new DemoMediatorImpl(myBundle.getString("LongOperation.status_1"));
		// Registering the mediator with the runtime is what lets DemoServiceImpl find it and
		// report its description.
		PoseidonRuntime.getRuntime().addObject(myMediator);
		
		// A new timer is created on every invoke, so repeated invocations add more mediators and
		// timers, none of which is ever cancelled. The first toggle comes after 2500 ms, then
		// every 5000 ms.
		new Timer().schedule(new Task(), 2500, 5000);
	}

	/**
	 * Task to execute.
	 *
	 */
	private class Task extends TimerTask 
	{
		/**
		 * Current status.
		 */
		private boolean myStatus;
		
		@Override
		public void run() 
		{
			// myStatus starts false, so runs alternate status 2, status 1, status 2 and so on.
			if (myStatus)
			{
				myMediator.setDescription(myBundle.getString("LongOperation.status_1"));
				myLogger.debug("Long operation status changed to status 1");
			}
			else
			{
				myMediator.setDescription(myBundle.getString("LongOperation.status_2"));
				myLogger.debug("Long operation status changed to status 2");
			}
				
			myStatus = !myStatus;
		}
	};
}
