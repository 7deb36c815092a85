// Stands in for the outside widget library.
package com.nokia.widgets;

import javax.swing.JProgressBar;

public class PProgressBar extends JProgressBar
{
	public PProgressBar(int min, int max)
	{
		super(min, max);
	}
}
