package com.nokia.em.poseidon.demos.referenceapp.ui;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.plugin.application.ApplicationStatus;
import com.nokia.widgets.labels.PLabel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * Status bar of the demo, showing the latest status of the application.
 *
 */
public class StatusView extends JPanelViewBase
{
	/**
	 * Label showing the status text.
	 */
	protected PLabel myStatusLabel = new PLabel(" ");

	/**
	 * Creates an new StatusView instance.
	 *
	 * @param ctrl controller of the view
	 */
	public StatusView(Controller ctrl)
	{
		super(ctrl);
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(2, 5, 2, 5)));
		add(myStatusLabel, BorderLayout.CENTER);
	}

	/**
	 * Shows the status, with the text of key "StatusView." + status name.
	 *
	 * @param status status of the application
	 */
	public void showAppStatus(ApplicationStatus status)
	{
		// A status named X is read from key "StatusView.X", so every ApplicationStatus constant
		// needs that key. The bundle is looked up by getClass(), so a subclass reads its own
		// bundle.
		myStatusLabel.setText(I18n.getI18n().getBundle(getClass()).getString("StatusView." + status.name()));
	}
}
