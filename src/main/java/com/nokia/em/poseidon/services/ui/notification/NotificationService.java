package com.nokia.em.poseidon.services.ui.notification;

import com.nokia.em.poseidon.plugin.service.Service;

/**
 * Shows application messages to the user.
 */
public interface NotificationService extends Service {

	/**
	 * Shows the message and returns only after the user has closed it, so the action of the
	 * pressed button has run when this returns.
	 *
	 * @param message message to show
	 */
	public void sendMessage(PAppMessage message);
}
