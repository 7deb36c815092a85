// Stands in for the outside widget library.
package com.nokia.widgets;

import javax.swing.JTabbedPane;

public class PTabbedPane extends JTabbedPane
{
	public void setPaintedContentBorderSegments(int[] segments)
	{
		putClientProperty("OrangeTouch.paintedContentBorderSegments", segments);
	}
}
