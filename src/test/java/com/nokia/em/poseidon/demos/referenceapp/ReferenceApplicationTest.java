package com.nokia.em.poseidon.demos.referenceapp;

import static com.nokia.em.poseidon.ComponentLookup.find;
import static com.nokia.em.poseidon.ComponentLookup.findButton;
import static com.nokia.em.poseidon.ComponentLookup.showingFrame;
import static com.nokia.em.poseidon.ComponentLookup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.PoseidonStarter;
import com.nokia.em.poseidon.demos.referenceapp.ui.StatusView;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleStatus;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The reference application as PoseidonStarter opens it: main frame with the menu of menu.xml,
 * status bar, help, and Close asking for confirmation. Needs a display (xvfb-run).
 */
public class ReferenceApplicationTest {

	@Test
	public void startShowsTheApplicationAndCloseAsksFirst() throws Exception {
		LifecycleManager.getInstance().setCloseOperation(LifecycleManager.CloseOperation.DO_NOTHING_AFTER_CLOSE);
		// With no arguments main opens the reference application, as the title check shows.
		PoseidonStarter.main(new String[0]);
		final UserInterface ui = PoseidonRuntime.getRuntime().getService(UserInterface.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ui.getFrame().isShowing();
			}
		});
		assertEquals("Poseidon Reference Application", ui.getFrame().getTitle());

		// menu from menu.xml: items named after their actions, localized, separator between
		MenuBarService menu = ui.getMenu();
		JMenu file = (JMenu) menu.get("File");
		assertEquals("File", file.getText());
		Component[] items = file.getMenuComponents();
		// Three components: the two items and the separator between them.
		assertEquals(3, items.length);
		assertEquals("Show Service View", ((AbstractButton) items[0]).getText());
		assertTrue(items[1] instanceof JSeparator);
		assertEquals("Close", ((AbstractButton) items[2]).getText());

		// status bar shows the application status sent through the event service
		final JLabel status = (JLabel) find(ui.getFrame(), StatusView.class).getComponent(0);
		// The status arrives through the event service, possibly after the frame shows, so wait
		// for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Ready".equals(status.getText());
			}
		});

		// help service shows a topic of the Poseidon help set
		final PHelp help = PoseidonRuntime.getRuntime().getService(PHelp.class);
		// The help set is registered before a topic in it is asked for.
		help.addHelpSet("test", getClass().getResource("/com/nokia/em/poseidon/services/help/res/Poseidon.hs"));
		// Waiting on the event thread means the help frame exists when it is looked up.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				help.showHelp("Poseidon_Print");
			}
		});
		assertNotNull(showingFrame("Poseidon Help"));
		// Closed so that later window scans do not find it.
		help.closeHelpWindow();

		// Cancel keeps the application running, Close closes it
		pressInCloseQuestion("Cancel");
		assertEquals(LifecycleStatus.RUNNING, LifecycleManager.getInstance().getStatus());
		assertTrue(ui.getFrame().isShowing());
		pressInCloseQuestion("Close");
		assertEquals(LifecycleStatus.CLOSED, LifecycleManager.getInstance().getStatus());
		assertFalse(ui.getFrame().isDisplayable());
	}

	/**
	 * Presses Close in the menu, then the named button of the question; returns once the request
	 * has been handled.
	 */
	private void pressInCloseQuestion(final String buttonText) throws Exception {
		// The item is found by its action name "CloseAction", while its text is "Close".
		final AbstractButton closeItem = (AbstractButton) PoseidonRuntime.getRuntime().getService(UserInterface.class)
				.getMenu().get("CloseAction");
		// The click opens the question and waits for the answer on the event thread; invokeAndWait
		// would block this thread until then.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				closeItem.doClick();
			}
		});
		final JDialog[] dialog = new JDialog[1];
		final AbstractButton[] button = new AbstractButton[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Every showing dialog holding the button is checked; the last match is kept, as
				// the earlier question was closed.
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && findButton((JDialog) window, buttonText) != null) {
						dialog[0] = (JDialog) window;
						button[0] = findButton(dialog[0], buttonText);
					}
				}
				return button[0] != null;
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button[0].doClick();
			}
		});
		// the request finishes on the event thread after the dialog has returned
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// Answered, the question is gone.
		assertFalse(dialog[0].isShowing());
	}
}
