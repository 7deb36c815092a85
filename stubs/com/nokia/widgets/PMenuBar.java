// Stands in for the outside widget library.
package com.nokia.widgets;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuBar;

public class PMenuBar extends JMenuBar
{
	/** Cosmetic in the stand-in. */
	public void setApplicationIcon(Icon icon)
	{
	}

	/** Shows the component at the right end of the bar. */
	public void setOptionalBannerComponent(JComponent banner)
	{
		add(Box.createHorizontalGlue());
		add(banner);
	}
}
