package com.nokia.em.poseidon.util.timer;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Tells listeners when the event dispatch thread has been idle (no queued event and nothing being
 * dispatched) for their idle time. Each listener is told once and then removed, and is called on
 * the {@link TimerService} thread, not on the event dispatch thread.
 */
public final class SwingIdleTracker implements ActionListener
{
	/** How often the event queue is looked at, in ms. */
	private static final long CHECK_INTERVAL = 10;
	private static final SwingIdleTracker theInstance = new SwingIdleTracker();
	private static final Logger myLogger = Logger.getLogger(SwingIdleTracker.class);

	/**
	 * Maps each listener to its idle time in ms. The check timer runs only while this map is not
	 * empty.
	 */
	private final Map<ActionListener, Integer> myListeners = new HashMap<ActionListener, Integer>();
	/** Set when a probe sent to the event dispatch thread has run. */
	private volatile boolean myProbeDone = true;
	/**
	 * The start of the current idle span, reset at every tick that finds the event dispatch thread
	 * busy.
	 */
	private long myIdleSince = System.currentTimeMillis();

	private SwingIdleTracker()
	{
	}

	public static SwingIdleTracker getInstance()
	{
		return theInstance;
	}

	/**
	 * Calls the listener once, when the event dispatch thread has been idle for idleTime ms.
	 * Adding it again replaces its idle time.
	 */
	public synchronized void addTimeOutListener(ActionListener listener, int idleTime)
	{
		myListeners.put(listener, Integer.valueOf(idleTime));
		// The first listener starts the check timer and restarts the idle count, so idle time from
		// before counts for no one.
		if (myListeners.size() == 1)
		{
			myIdleSince = System.currentTimeMillis();
			// Repeats 0 means the timer ticks until removeTimeOutListener stops it.
			TimerService.getInstance().startTimer(this, CHECK_INTERVAL, false, 0);
		}
	}

	public synchronized void removeTimeOutListener(ActionListener listener)
	{
		myListeners.remove(listener);
		if (myListeners.isEmpty())
		{
			TimerService.getInstance().stopTimer(this);
		}
	}

	/**
	 * Timer tick: measures the idle time and calls the listeners whose time has come.
	 */
	public void actionPerformed(ActionEvent event)
	{
		List<ActionListener> due = new ArrayList<ActionListener>();
		synchronized (this)
		{
			long now = System.currentTimeMillis();
			EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
			// peekEvent alone misses an event that is being dispatched right now. A probe still
			// pending from the last tick catches that case.
			if (!myProbeDone || queue.peekEvent() != null)
			{
				myIdleSince = now;
			}
			for (Map.Entry<ActionListener, Integer> entry : myListeners.entrySet())
			{
				// Example: idle time 500, idle since 1000 and now 1500 makes the listener due.
				if (now - myIdleSince >= entry.getValue().intValue())
				{
					due.add(entry.getKey());
				}
			}
			for (ActionListener listener : due)
			{
				// The monitor is reentrant. Removing the last listener also stops the check timer.
				removeTimeOutListener(listener);
			}
			// At most one probe is queued at a time.
			if (myProbeDone)
			{
				// a probe that has not run by the next tick shows the thread is busy
				myProbeDone = false;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						myProbeDone = true;
					}
				});
			}
		}
		// Listeners are called outside the lock, so slow ones do not block other threads adding or
		// removing listeners.
		ActionEvent idleEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "idle");
		for (ActionListener listener : due)
		{
			try
			{
				listener.actionPerformed(idleEvent);
			}
			catch (RuntimeException e)
			{
				// One failing listener does not keep the rest from being called.
				myLogger.error("Idle listener failed", e);
			}
		}
	}
}
