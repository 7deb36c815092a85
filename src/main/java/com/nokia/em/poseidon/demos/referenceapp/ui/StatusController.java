/*
 * Receives events through the EventProcessor interface and, only for DemoAppStatusEvent, shows the
 * carried status in its StatusView; any other event is ignored.
 */
package com.nokia.em.poseidon.demos.referenceapp.ui;

import com.nokia.em.poseidon.demos.referenceapp.DemoAppStatusEvent;
import com.nokia.em.poseidon.frameworks.event.EventProcessor;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;

import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * Controller to manage the status of the application
 */
public class StatusController extends ControllerBase implements EventProcessor 
{
    /**
     * @see com.nokia.em.poseidon.frameworks.event.EventProcessor#processEvent(java.util.EventObject)
     */
    @Override
    public void processEvent(final EventObject event) 
    {
        if (event instanceof DemoAppStatusEvent) 
        {
            // The view update is queued on the Swing event thread whichever thread delivers the
            // event; event is final so that the Runnable can read it.
            SwingUtilities.invokeLater(new Runnable() 
            {
                public void run() 
                {
                    ((StatusView) getView()).showAppStatus(((DemoAppStatusEvent) event).getApplicationStatus());
                }
            });
        }
    }
}
