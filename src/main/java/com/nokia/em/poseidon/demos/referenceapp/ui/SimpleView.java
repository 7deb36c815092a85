package com.nokia.em.poseidon.demos.referenceapp.ui;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.widgets.labels.PLabel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.SwingConstants;

/**
 * Demo view demostrating a simple component appearance. 
 *
 */
public class SimpleView extends JPanelViewBase
{
	/**
	 * Creates an new SimpleView instance.
	 *
	 * @param ctrl controller of the view
	 */
	public SimpleView(Controller ctrl)
	{
		super(ctrl);
		setLayout(new BorderLayout());
		// This is the same orange used by HelpView, so both panels look alike.
		setBackground(new Color(255, 175, 0));
		add(new PLabel(I18n.getI18n().getBundle(getClass()).getString("ReferenceApplication.DemoView"),
		        SwingConstants.CENTER), BorderLayout.CENTER);
	}
}
