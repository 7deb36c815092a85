package com.nokia.em.poseidon.util.timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Runs all timers of the application on one thread. A timer is keyed by its listener: starting a
 * listener again replaces its timer, and {@link #stopTimer(ActionListener)} ends it. A timer
 * fires every interval, a given number of times (0 = endless), on the timer thread or, when asked,
 * on the event dispatch thread. The thread is made for the first timer and ends when no timer is
 * left.
 */
public final class TimerService
{
	private static final TimerService theInstance = new TimerService();
	private static final Logger myLogger = Logger.getLogger(TimerService.class);

	/**
	 * Holds one timer per listener and is guarded by this.
	 */
	private final Map<ActionListener, Timer> myTimers = new HashMap<ActionListener, Timer>();
	/**
	 * Null while no thread runs. It is set and cleared only under the lock, so startTimer starts a
	 * thread exactly when the last one has left its loop.
	 */
	private Thread myThread;
	private boolean myDaemon;

	private TimerService()
	{
	}

	public static TimerService getInstance()
	{
		return theInstance;
	}

	/**
	 * Whether the timer thread is a daemon (does not keep the program running). Takes effect for
	 * the next thread, i.e. now unless timers are running.
	 */
	public synchronized void setDaemon(boolean daemon)
	{
		myDaemon = daemon;
	}

	/**
	 * Fires the listener every interval ms until stopped.
	 * @param useSwingThread true delivers on the event dispatch thread
	 */
	public void startTimer(ActionListener listener, long interval, boolean useSwingThread)
	{
		startTimer(System.currentTimeMillis(), listener, interval, useSwingThread, 0, false);
	}

	/**
	 * Fires the listener every interval ms, repeats times (0 = endless), on the timer thread.
	 */
	public void startTimer(ActionListener listener, long interval, int repeats)
	{
		startTimer(System.currentTimeMillis(), listener, interval, false, repeats, false);
	}

	/**
	 * Fires the listener every interval ms, repeats times (0 = endless).
	 */
	public void startTimer(ActionListener listener, long interval, boolean useSwingThread, int repeats)
	{
		startTimer(System.currentTimeMillis(), listener, interval, useSwingThread, repeats, false);
	}

	/**
	 * Fires the listener first at startTime + interval, then every interval ms, repeats times.
	 * @param startTime time (System.currentTimeMillis) the first interval counts from
	 * @param listener receives the ticks; also the key of the timer
	 * @param interval ms between ticks
	 * @param useSwingThread true delivers on the event dispatch thread
	 * @param repeats number of ticks, 0 = endless
	 * @param fixedRate true keeps ticks at startTime + n * interval, so a late tick does not shift
	 *            the later ones; false counts each interval from the previous tick
	 */
	public synchronized void startTimer(long startTime, ActionListener listener, long interval, boolean useSwingThread,
			int repeats, boolean fixedRate)
	{
		// An interval of at least 1 ms always moves the next time forward. With 0, the same timer
		// would be due on every pass.
		Timer timer = new Timer(listener, Math.max(1, interval), useSwingThread, repeats, fixedRate);
		// The first tick comes one interval after startTime. A startTime in the past can make it
		// due at once.
		timer.myNextTime = startTime + timer.myInterval;
		// A replaced timer is dropped together with its count of ticks.
		myTimers.put(listener, timer);
		if (myThread == null)
		{
			myThread = new Thread(new Runnable()
			{
				public void run()
				{
					runTimers();
				}
			}, "TimerService");
			// The daemon flag is read only when a thread is made.
			myThread.setDaemon(myDaemon);
			myThread.start();
		}
		// Wakes the timer thread so it recomputes its wait for a timer that may be due earlier.
		notifyAll();
	}

	/**
	 * Ends the listener's timer; a tick already handed to the event dispatch thread still arrives.
	 */
	public synchronized void stopTimer(ActionListener listener)
	{
		if (myTimers.remove(listener) != null)
		{
			// Wakes the timer thread, which leaves when no timer is left.
			notifyAll();
		}
	}

	private void runTimers()
	{
		while (true)
		{
			Timer due = null;
			synchronized (this)
			{
				while (due == null)
				{
					if (myTimers.isEmpty())
					{
						// Cleared under the lock before returning, so a later startTimer makes a
						// new thread.
						myThread = null;
						return;
					}
					long now = System.currentTimeMillis();
					long next = Long.MAX_VALUE;
					for (Timer timer : myTimers.values())
					{
						// Picks the most overdue timer. Ties keep the first one found in HashMap
						// order.
						if (timer.myNextTime <= now && (due == null || timer.myNextTime < due.myNextTime))
						{
							due = timer;
						}
						next = Math.min(next, timer.myNextTime);
					}
					if (due == null)
					{
						try
						{
							// No timer is due here, so next > now and the wait is at least 1 ms.
							// wait(0) would wait without a time limit.
							wait(next - now);
						}
						catch (InterruptedException e)
						{
							// check the timers again
						}
					}
				}
				// With repeats 3, the timer is removed at its third tick, and that tick is still
				// delivered.
				if (due.myRepeats > 0 && ++due.myCount >= due.myRepeats)
				{
					myTimers.remove(due.myListener);
				}
				else
				{
					// Fixed rate: with interval 100, next 1000 and a tick taken at 1030, the next
					// is 1100. After a long stall, ticks come back to back until caught up.
					// Otherwise the interval counts from now, before the listener runs.
					due.myNextTime = due.myFixedRate ? due.myNextTime + due.myInterval
							: System.currentTimeMillis() + due.myInterval;
				}
			}
			// Delivery is outside the lock so listeners can start or stop timers. A slow listener
			// on this thread delays all other timers.
			deliver(due);
		}
	}

	private void deliver(final Timer timer)
	{
		final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timer");
		Runnable tick = new Runnable()
		{
			public void run()
			{
				try
				{
					timer.myListener.actionPerformed(event);
				}
				catch (RuntimeException e)
				{
					// The exception is logged so the timer thread keeps running.
					myLogger.error("Timer listener failed", e);
				}
			}
		};
		if (timer.myUseSwingThread)
		{
			// This returns at once. Ticks may pile up while the event dispatch thread is busy.
			SwingUtilities.invokeLater(tick);
		}
		else
		{
			tick.run();
		}
	}

	/** One running timer. */
	private static final class Timer
	{
		final ActionListener myListener;
		final long myInterval;
		final boolean myUseSwingThread;
		final int myRepeats;
		final boolean myFixedRate;
		/**
		 * myNextTime and myCount change only under the TimerService lock.
		 */
		long myNextTime;
		int myCount;

		Timer(ActionListener listener, long interval, boolean useSwingThread, int repeats, boolean fixedRate)
		{
			myListener = listener;
			myInterval = interval;
			myUseSwingThread = useSwingThread;
			myRepeats = repeats;
			myFixedRate = fixedRate;
		}
	}
}
