/*
 * Drives the demo's lifecycle: each callback does its own work and then posts a DemoAppStatusEvent
 * with the matching ApplicationStatus through the event service asynchronously. The event service
 * is looked up in initialize, so that call must come before any other lifecycle method. Building
 * and showing the main controller are both queued on the Swing event thread, which keeps the work
 * of ready behind the work of startUp.
 */
package com.nokia.em.poseidon.demos.referenceapp;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.demos.referenceapp.ui.MainController;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.ApplicationStatus;
import com.nokia.em.poseidon.services.event.EventService;
import com.nokia.em.poseidon.util.SingletonResetter;

import javax.swing.SwingUtilities;

/**
 * Demo application for Poseidon Reference Edition. Demonstrates the basic features of Poseidon.
 *
 */
public class ReferenceApplication implements Application 
{
    /**
     * Description of the application.
     */
	protected AppDescription myDescription = new AppDescription("Reference Application", "Reference Application Public Name");
	
	/**
	 * Main controller for the demo.
	 */
	protected MainController myMainController;

	/**
	 * Event service used to send the application status events.
	 */
    protected EventService myEventService;
	
	/**
	 * @see com.nokia.em.poseidon.plugin.application.Application#getDescription()
	 */
	@Override
	public AppDescription getDescription() 
	{
		return myDescription;
	}

	/**
	 * @see com.nokia.em.poseidon.plugin.application.Application#initialize()
	 */
	@Override
	public void initialize()
	{
		// Kept in a field because startUp, ready, exit and shutDown all send their status events
		// through it.
		myEventService = PoseidonRuntime.getRuntime().getService(EventService.class);
		myEventService.sendAsynchronousEvent(new DemoAppStatusEvent(this, ApplicationStatus.INITIALIZE));
	}

	/**
	 * @see com.nokia.em.poseidon.plugin.application.Application#startUp()
	 */
	@Override
	public void startUp() 
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Built inside the queued task so that its Swing components are created on the
				// event thread.
				myMainController = new MainController();
				myEventService.sendAsynchronousEvent(new DemoAppStatusEvent(this, ApplicationStatus.STARTUP));
			}
		});
	}

	/**
	 * @see com.nokia.em.poseidon.plugin.application.Application#ready()
	 */
	@Override
    public void ready() 
    {
	    SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Relies on the task queued by startUp having already created the controller; both
                // go through invokeLater, so they run in the order they were submitted.
                myMainController.setVisible(true);
                myEventService.sendAsynchronousEvent(new DemoAppStatusEvent(this, ApplicationStatus.READY));
            }
        });
    }

	/**
	 * @see com.nokia.em.poseidon.plugin.application.Application#exit()
	 */
	@Override
	public void exit() 
	{
		// Unlike startUp and ready, exit tears down the main controller on the calling thread and
		// only then announces EXIT.
		myMainController.destroy();
		myEventService.sendAsynchronousEvent(new DemoAppStatusEvent(this, ApplicationStatus.EXIT));
	}

	/**
	 * @see com.nokia.em.poseidon.plugin.application.Application#shutDown()
	 */
	@Override
	public void shutDown() 
	{
	    SingletonResetter.reset(I18n.getI18n());
	    myEventService.sendAsynchronousEvent(new DemoAppStatusEvent(this, ApplicationStatus.SHUTDOWN));		
	}
}
