package com.nokia.em.poseidon.services.help;

import javax.help.JHelpContentViewer;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Content viewer UI of the help window, registered as "HelpContentViewerUI" by the help service:
 * the basic viewer without its own border, so the window's margins show.
 */
public class NetHelpContentViewerUI extends BasicContentViewerUI {

	public NetHelpContentViewerUI(JHelpContentViewer viewer) {
		super(viewer);
	}

	/**
	 * Called by the UIManager for each help content viewer.
	 */
	public static ComponentUI createUI(JComponent viewer) {
		// The cast throws for any component that is not a JHelpContentViewer.
		return new NetHelpContentViewerUI((JHelpContentViewer) viewer);
	}

	@Override
	public void installUI(JComponent viewer) {
		super.installUI(viewer);
		// The border is set after the basic installation so that it replaces any border installed
		// there.
		viewer.setBorder(BorderFactory.createEmptyBorder());
	}
}
