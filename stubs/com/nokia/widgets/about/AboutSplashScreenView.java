// Stands in for the outside widget library.
package com.nokia.widgets.about;

/** The about box without window decorations; a click closes it. */
public class AboutSplashScreenView extends AboutBoxView
{
	public AboutSplashScreenView(AboutBoxController controller)
	{
		super(null, controller);
		setUndecorated(true);
	}
}
