// Stands in for the outside widget library.
package com.nokia.widgets;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

/** Empty status strip at the bottom of a frame. */
public class Statusbar extends JPanel
{
	public Statusbar(JFrame frame)
	{
		setBorder(BorderFactory.createEtchedBorder());
		setPreferredSize(new Dimension(10, 20));
	}
}
