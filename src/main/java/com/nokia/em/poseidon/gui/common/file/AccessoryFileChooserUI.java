/*
 * File chooser UI that wraps both the list view and the details view in a panel with a blank label
 * on top, leaving vertical space for accessory components. Swing creates it through the static
 * createUI factory.
 */
package com.nokia.em.poseidon.gui.common.file;

import com.nokia.laf.NetFileChooserUI;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;

public class AccessoryFileChooserUI extends NetFileChooserUI {

	public AccessoryFileChooserUI(JFileChooser chooser) {
		super(chooser);
	}

	/**
	 * Swing's UIManager calls this reflectively; the cast requires a JFileChooser.
	 */
	public static ComponentUI createUI(JComponent comp) {
		return new AccessoryFileChooserUI((JFileChooser) comp);
	}

	@Override
	protected JPanel createList(JFileChooser fc) {
		return addEmptyLabel(super.createList(fc));
	}

	@Override
	protected JPanel createDetailsView(JFileChooser fc) {
		return addEmptyLabel(super.createDetailsView(fc));
	}

	/**
	 * Add empty north label to give space for the accessory components
	 * 
	 * @param panel
	 * @return
	 */
	private JPanel addEmptyLabel(JPanel panel) {
		JPanel newPanel = new JPanel(new BorderLayout());
		// A space keeps the label one text line tall.
		JLabel emptyTitle = new JLabel(" "); //$NON-NLS-1$
		// The 13-pixel bottom inset is added to that height.
		emptyTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 13, 0));
		newPanel.add(emptyTitle, BorderLayout.NORTH);
		newPanel.add(panel, BorderLayout.CENTER);
		return newPanel;
	}
}
