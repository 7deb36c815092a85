/*
 * Drives the demo launcher window through two start-and-close cycles. Each cycle clicks "Reference
 * Application" on the event thread and waits until the lifecycle is RUNNING and the launcher is
 * hidden. It then requests a close, clicks Close in the confirmation dialog, and waits until the
 * launcher is visible and enabled again. waitFor polls each condition until it holds.
 */
package com.nokia.em.poseidon.demos;

import static com.nokia.em.poseidon.ComponentLookup.findButton;
import static com.nokia.em.poseidon.ComponentLookup.showingWindow;
import static com.nokia.em.poseidon.ComponentLookup.waitFor;

import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleStatus;

import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The launcher hides while the reference application runs, shows again after its Close and can
 * start it again. Needs a display.
 */
public class DemoStarterTest
{
	@Test
	public void launcherComesBackAfterTheDemoClosesAndStartsItAgain() throws Exception
	{
		DemoStarter.main(new String[0]);
		final DemoStarter launcher = showingWindow(DemoStarter.class);
		final AbstractButton reference = findButton(launcher, "Reference Application");
		// A second run shows that the launcher can start the application again after a close.
		for (int run = 0; run < 2; run++)
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					reference.doClick();
				}
			});
			waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return LifecycleManager.getInstance().getStatus() == LifecycleStatus.RUNNING && !launcher.isVisible();
				}
			});
			// the reference application asks before closing
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					LifecycleManager.getInstance().closeRequest();
				}
			});
			waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return showingWindow(JDialog.class) != null;
				}
			});
			// The close request shows a dialog, and its Close button is found by its label.
			final AbstractButton close = findButton(showingWindow(JDialog.class), "Close");
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					close.doClick();
				}
			});
			waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return launcher.isVisible() && launcher.isEnabled();
				}
			});
		}
		// Disposes the launcher so its window does not outlive the test.
		launcher.dispose();
	}
}
