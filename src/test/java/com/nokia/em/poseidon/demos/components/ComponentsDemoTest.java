package com.nokia.em.poseidon.demos.components;

import static com.nokia.em.poseidon.ComponentLookup.find;
import static com.nokia.em.poseidon.ComponentLookup.findButton;
import static com.nokia.em.poseidon.ComponentLookup.showingFrame;
import static com.nokia.em.poseidon.ComponentLookup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.PoseidonStarter;
import com.nokia.em.poseidon.demos.components.license.DemoLicenseView;
import com.nokia.em.poseidon.demos.components.wizard.WizardPanel;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleStatus;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.nokia.em.poseidon.util.PCmdLineParams;
import com.nokia.laf.NetLookAndFeel;
import com.nokia.widgets.navigation.NavigationPanel;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The components demo started with the demo launcher's arguments: frame with the ten navigation
 * items, the registered actions in menu and tool bar, the wizard's help, the licence view's window, and
 * Exit closing it. Needs a display.
 */
public class ComponentsDemoTest
{
	@Test
	public void demoShowsItsFrameAndExitCloses() throws Exception
	{
		// as the demo launcher starts it
		UIManager.setLookAndFeel(new NetLookAndFeel());
		// Set before init so that closing through Exit leaves the JVM running the tests alone.
		LifecycleManager.getInstance().setCloseOperation(LifecycleManager.CloseOperation.DO_NOTHING_AFTER_CLOSE);
		// The module folder is relative to the working directory; the extension module's tool bar
		// button counted below comes from the jar there.
		PoseidonStarter.init(new PCmdLineParams(new String[] { "-application",
				"com.nokia.em.poseidon.demos.components.ComponentsDemo", "-modules",
				"./src/com/nokia/em/poseidon/demos/module/jar" }));
		final UserInterface ui = PoseidonRuntime.getRuntime().getService(UserInterface.class);
		// init can return before the frame shows, so wait rather than assert at once.
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return ui.getFrame().isShowing();
			}
		});
		JFrame frame = ui.getFrame();
		assertEquals("Poseidon Demo Application", frame.getTitle());
		NavigationPanel navigation = find(frame.getContentPane(), NavigationPanel.class);
		assertEquals(10, navigation.getButtons().size());

		// menu items of componentsmenu.xml bound to the registered actions and localized
		for (String name : new String[] { "DemoExitAction", "DemoLicenceAction", "DemoMvcAction", "DemoSnapshotAction",
				"DemoUserAuthenticationAction", "DemoAboutDialogAction", "ThreadTracker", "EventsTracker" })
		{
			AbstractButton item = (AbstractButton) ui.getMenu().get(name);
			assertNotNull(name, item);
			// Equal to the registry entry, so the item is bound to the registered action itself.
			assertEquals(ActionRegistry.getInstance().get(name), item.getAction());
		}
		// The text checks the localized label, not the action name.
		assertEquals("About", ((AbstractButton) ui.getMenu().get("DemoAboutDialogAction")).getText());
		// snapshot, thread and events trackers, font size up and down, extension module
		assertEquals(6, ui.getToolBar().getToolBar().getComponentCount());

		// the wizard's Help button opens the framework's help
		final AbstractButton help = findButton(find(frame.getContentPane(), WizardPanel.class), "Help");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				help.doClick();
			}
		});
		// The help frame is found by its title; it is closed again so it is not the showing frame
		// of a later lookup.
		assertNotNull(showingFrame("Poseidon Help"));
		PoseidonRuntime.getRuntime().getService(PHelp.class).closeHelpWindow();

		// Demos > Licence Management opens the licence view in a window on the frame
		final AbstractButton licence = (AbstractButton) ui.getMenu().get("DemoLicenceAction");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				licence.doClick();
			}
		});
		// The window just opened is taken as the frame's last owned window.
		Window licenceWindow = frame.getOwnedWindows()[frame.getOwnedWindows().length - 1];
		assertTrue(licenceWindow.isShowing());
		assertNotNull(find(licenceWindow, DemoLicenseView.class));

		final AbstractButton exit = (AbstractButton) ui.getMenu().get("DemoExitAction");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				exit.doClick();
			}
		});
		// Exit ran inside invokeAndWait and asks nothing, so the status is final here without
		// waiting.
		assertEquals(LifecycleStatus.CLOSED, LifecycleManager.getInstance().getStatus());
		// Not displayable means the frame was disposed, not only hidden.
		assertTrue(!frame.isDisplayable());
	}
}
