package com.nokia.em.poseidon.util.debugging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The thread list as the demo's Thread Tracker opens it, closed from the window's title bar. Needs a
 * display (xvfb-run).
 */
public class ThreadTraceDialogTest {

	@Test
	public void closingTheWindowStopsTheRefreshing() throws Exception {
		final AtomicInteger refreshes = new AtomicInteger();
		final ThreadTraceDialog dialog = new ThreadTraceDialog() {
			public void refreshThreadList() {
				refreshes.incrementAndGet();
			}
		};
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
		Thread.sleep(2000);
		assertTrue(refreshes.get() > 1);

		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		int afterClosing = refreshes.get();
		Thread.sleep(2000);
		assertEquals(afterClosing, refreshes.get());
	}
}
