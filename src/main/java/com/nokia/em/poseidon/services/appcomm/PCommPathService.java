package com.nokia.em.poseidon.services.appcomm;

import java.util.List;

/**
 * Communication path between applications: each application registers a listener under its name
 * and receives the messages sent to that name.
 */
public interface PCommPathService
{
	/**
	 * Registers theListener for the application theApp.
	 */
	void add(String theApp, PCommPathListener theListener);

	/**
	 * Removes the listener of the application theApp.
	 */
	void remove(String theApp);

	/**
	 * Sends theMessage to every application but its sender.
	 * @return the listeners' responses
	 */
	List sendToAll(PMessage theMessage);

	/**
	 * Sends theMessage to the application theDestAppName.
	 * @return the listener's response, or null when no such application is known
	 */
	Object sendTo(PMessage theMessage, String theDestAppName);
}
