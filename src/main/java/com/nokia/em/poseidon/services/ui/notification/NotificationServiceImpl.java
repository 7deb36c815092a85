package com.nokia.em.poseidon.services.ui.notification;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.services.ui.UIUtil;
import com.nokia.em.poseidon.services.ui.UserInterface;

import java.awt.Component;

/**
 * Shows each message as a modal dialog over the main frame, on the event dispatch thread, and
 * returns when the user has closed it.
 */
public class NotificationServiceImpl implements NotificationService {

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void sendMessage(final PAppMessage message) {
		// This blocks the caller until the dialog is closed. Called on the event thread, it runs
		// directly.
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				UserInterface ui = PoseidonRuntime.getRuntime().getService(UserInterface.class);
				// Without a UserInterface service, or before its start, the dialog has no parent
				// frame.
				Component parent = (ui != null) ? ui.getFrame() : null;
				PStaticDialogs.showMessage(parent, message);
			}
		});
	}
}
