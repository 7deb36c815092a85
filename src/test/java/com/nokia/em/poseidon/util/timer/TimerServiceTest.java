/*
 * Starts a counted timer and an endless timer on the TimerService singleton. It checks that the
 * counted one stops after three ticks and the endless one after stopTimer, and on which thread
 * each delivers.
 */
package com.nokia.em.poseidon.util.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class TimerServiceTest
{
	private static class Counter implements ActionListener
	{
		final AtomicInteger myTicks = new AtomicInteger();
		/**
		 * AND-ed on every tick, so it turns false for good once any tick runs off the event
		 * dispatch thread.
		 */
		volatile boolean myAllOnEdt = true;

		public void actionPerformed(ActionEvent event)
		{
			myAllOnEdt &= SwingUtilities.isEventDispatchThread();
			myTicks.incrementAndGet();
		}
	}

	@Test
	public void repeatsEndAfterCountAndEndlessTimerEndsOnStop() throws Exception
	{
		TimerService service = TimerService.getInstance();
		Counter limited = new Counter();
		Counter endless = new Counter();
		// Every 10 ms, three times.
		service.startTimer(limited, 10, 3);
		// The test expects this timer, started with true, to deliver its ticks on the event
		// dispatch thread.
		service.startTimer(endless, 10, true);
		Thread.sleep(300);
		service.stopTimer(endless);
		// An empty task on the event thread returns only after the events queued before it, so
		// ticks posted before the stop are counted.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// ticks queued before the stop are delivered now
			}
		});
		int ticks = endless.myTicks.get();
		Thread.sleep(100);
		// A second flush after 100 ms catches any tick posted late; the count must not change.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});

		assertEquals(3, limited.myTicks.get());
		assertTrue("not delivered on the timer thread", !limited.myAllOnEdt);
		// 300 ms at 10 ms per tick should give far more than five ticks, which leaves room for a
		// slow machine.
		assertTrue("endless timer ticked " + ticks, ticks >= 5);
		assertEquals("ticks after stop", ticks, endless.myTicks.get());
		assertTrue("asked for the event thread", endless.myAllOnEdt);
	}
}
