/*
 * Look-and-feel delegate for the licence chooser that wraps the file list and the details view,
 * each in a panel topped by a blank label with a 7-pixel bottom border.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.laf.NetFileChooserUI;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;

public class PLicenceFileChooserUI extends NetFileChooserUI
{

	public PLicenceFileChooserUI (JFileChooser chooser)
	{
		super(chooser);
	}

	/**
	 * Static factory that Swing calls for the class name registered under the chooser's UI ID. It
	 * assumes the component is a JFileChooser.
	 */
	public static ComponentUI createUI(JComponent comp)
	{
		return new PLicenceFileChooserUI((JFileChooser) comp);
	}

	@Override
	protected JPanel createList(JFileChooser fc)
	{
		return addEmptyLabel(super.createList(fc));
	}

	@Override
	protected JPanel createDetailsView(JFileChooser fc)
	{
		return addEmptyLabel(super.createDetailsView(fc));
	}

	private JPanel addEmptyLabel(JPanel panel)
	{
		JPanel newPanel = new JPanel(new BorderLayout());
		JLabel emptyTitle = new JLabel(" ");
		emptyTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 7, 0));
		newPanel.add(emptyTitle, BorderLayout.NORTH);
		newPanel.add(panel, BorderLayout.CENTER);
		return newPanel;
	}
}
