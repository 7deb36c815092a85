package com.nokia.em.poseidon.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * The shared pool of daemon threads for short background jobs. Idle threads are kept a minute for
 * reuse. A job that is a {@link Thread} (e.g. a {@link CachedThread}) runs under that thread's
 * name.
 */
public final class ThreadPool
{
	private static final ThreadPool theInstance = new ThreadPool();
	private static final Logger myLogger = Logger.getLogger(ThreadPool.class);

	private final ExecutorService myExecutor;

	private ThreadPool()
	{
		final AtomicInteger index = new AtomicInteger();
		// With no core threads and a SynchronousQueue, a job never waits in a queue. It goes to an
		// idle thread or to a new one, so the thread count has no bound. Threads idle for 60 s
		// end.
		myExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), new ThreadFactory()
				{
					public Thread newThread(Runnable runnable)
					{
						Thread thread = new Thread(runnable, "PoseidonThreadPool-" + index.incrementAndGet());
						// Daemon threads never keep the JVM running on their own.
						thread.setDaemon(true);
						return thread;
					}
				});
	}

	public static ThreadPool getInstance()
	{
		return theInstance;
	}

	/**
	 * Runs the job on a pool thread.
	 */
	public void execute(final Runnable job)
	{
		myExecutor.execute(new Runnable()
		{
			public void run()
			{
				Thread current = Thread.currentThread();
				// The pool name is restored in the finally block, so a job named by a Thread does
				// not leave its name on the reused thread.
				String poolName = current.getName();
				if (job instanceof Thread)
				{
					current.setName(((Thread) job).getName());
				}
				try
				{
					job.run();
				}
				catch (RuntimeException e)
				{
					// A runtime exception is logged here and does not leave the pool thread.
					// Errors are not caught.
					myLogger.error("Uncaught exception in pooled job " + current.getName(), e);
				}
				finally
				{
					current.setName(poolName);
				}
			}
		});
	}
}
