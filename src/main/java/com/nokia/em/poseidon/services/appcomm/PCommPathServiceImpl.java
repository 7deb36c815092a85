package com.nokia.em.poseidon.services.appcomm;

import com.nokia.em.poseidon.plugin.service.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * PCommPathServiceImpl implements PCommPathService
 *
 */
public class PCommPathServiceImpl implements PCommPathService, Service {

	/**
	 * Both fields stay null until start() runs, so add, remove and the send methods require
	 * start() to have been called first.
	 */
	private Logger                          myLogger;
    private Map<String,PCommPathListener>   myListeners;

	/**
	 * Adds an application to PathService
	 * @param theApp
	 * @param theListener
	 */
	public void add(String theApp, PCommPathListener theListener)
	{
		if (theListener == null)
		{
			throw new IllegalArgumentException("Listener interface can not be null!");
		}
		myLogger.debug("Adding new appcomm listener. App: " + theApp + 
						", listener interface: " + theListener);
		// ConcurrentHashMap rejects null keys, so a null app name throws NullPointerException;
		// registering an existing name replaces its listener.
		myListeners.put(theApp, theListener);
	}

	/**
	 * Removes an application from PathService
	 * @param theApp
	 */
	public void remove(String theApp)
	{
		myLogger.debug("Removing appcomm listener: " + theApp);
		myListeners.remove(theApp);
	}

	/**
	 * Broadcasts the PMessage to all known applications
	 * @param theMessage the message
	 */
	public List sendToAll(PMessage theMessage) {
		myLogger.debug("Sending message to all appcomm listeners. Message: " + theMessage);
		List<Object> result = new ArrayList<Object>();

		// Find out sender's listener and send message to all others
		PCommPathListener senderListener = myListeners.get(theMessage.getSenderAppName());

		// If the sender is not registered, senderListener is null and every listener gets the
		// message. A listener stored under several names is called once per name. Order follows
		// map iteration, and an exception from one listener ends the loop and the broadcast.
		for (PCommPathListener listener:myListeners.values())
		{
			if (!listener.equals(senderListener))
			{
				Object tmp = listener.processMessage(theMessage);
				myLogger.debug("Got response " + tmp + " from listener " + listener);
				result.add(tmp);
			}
		}
		return result;
	}

	/**
	 * Sends the PMessage to the application theDestAppName
	 * @param theMessage the message
	 * @param theDestAppName - App name
	 * @return response from the listener
	 */
	public Object sendTo(PMessage theMessage, String theDestAppName) {
		myLogger.debug("Sending message to appcomm listener " + theDestAppName +
						". Message: " + theMessage);

		// A null destination name throws here, as ConcurrentHashMap does not accept null keys. A
		// missing app and a listener that answered null both give null to the caller.
		PCommPathListener listener = myListeners.get(theDestAppName);
        if (listener == null)
        {
            myLogger.error("Application " + theDestAppName + " not found.");
            return null;
        } else {
            Object result = listener.processMessage(theMessage);
            myLogger.debug("Got response " + result);
            return result;
        }
	}

    /**
     * Initializes service. Method is called when enabled.
     */
    public void start() {
        myListeners = new ConcurrentHashMap<String, PCommPathListener>();
    	myLogger    = Logger.getLogger(this.getClass());
    	myLogger.info("Appcomm service initialized");
    }

    /**
     * Destroys service. Method is called when disabled.
     */
    public void stop()
    {
        // start() always creates a new map, so this only drops the current registrations.
        myListeners.clear();
    }
}
