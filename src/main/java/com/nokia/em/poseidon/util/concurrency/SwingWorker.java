package com.nokia.em.poseidon.util.concurrency;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

/**
 * A job whose {@link #construct()} runs on a worker thread and whose {@link #finished()} then runs
 * on the event dispatch thread, where {@link #get()} gives the result.
 */
public abstract class SwingWorker
{
	private Object myValue;
	private Throwable myError;
	private boolean myCancelled;
	private boolean myDone;
	private Thread myThread;

	/**
	 * Computes the result on the worker thread.
	 */
	protected abstract Object construct() throws Exception;

	/**
	 * Called on the event dispatch thread when construct has ended, also after a failure or a
	 * cancel. The default does nothing.
	 */
	protected void finished()
	{
	}

	/**
	 * Starts construct on a new worker thread.
	 */
	public synchronized void start()
	{
		// A second start is rejected while construct is still running.
		if (myThread != null)
		{
			throw new IllegalStateException("Worker already started");
		}
		myThread = new Thread(new Runnable()
		{
			public void run()
			{
				Object value = null;
				Throwable error = null;
				try
				{
					value = construct();
				}
				catch (Throwable e)
				{
					error = e;
				}
				// State is published under the monitor so a waiting get sees it after wait
				// returns.
				synchronized (SwingWorker.this)
				{
					myValue = value;
					myError = error;
					myDone = true;
					myThread = null;
					SwingWorker.this.notifyAll();
				}
				// finished is queued after the state is set, so get called inside finished returns
				// at once.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						finished();
					}
				});
			}
		}, "SwingWorker");
		// A daemon, so a running job never keeps the JVM alive.
		myThread.setDaemon(true);
		myThread.start();
	}

	/**
	 * Marks the job cancelled; {@link #get()} then throws. With mayInterrupt the worker thread is
	 * interrupted.
	 */
	public synchronized void cancel(boolean mayInterrupt)
	{
		// construct keeps running unless interrupted, and finished still runs when it ends.
		myCancelled = true;
		notifyAll();
		if (mayInterrupt && myThread != null)
		{
			myThread.interrupt();
		}
	}

	/**
	 * Waits for construct to end.
	 * @return its result
	 * @throws CancellationException if cancelled
	 * @throws ExecutionException if construct threw
	 * @throws InterruptedException if interrupted while waiting
	 */
	public synchronized Object get() throws InterruptedException, ExecutionException
	{
		// The loop guards against spurious wakeups.
		while (!myDone && !myCancelled)
		{
			wait();
		}
		// A cancel takes precedence over a result that is already computed.
		if (myCancelled)
		{
			throw new CancellationException();
		}
		if (myError != null)
		{
			throw new ExecutionException(myError);
		}
		return myValue;
	}
}
