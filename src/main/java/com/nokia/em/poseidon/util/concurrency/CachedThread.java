package com.nokia.em.poseidon.util.concurrency;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread whose {@link #start()} hands it to the {@link ThreadPool} for execution instead of starting
 * a new native thread.
 */
public class CachedThread extends Thread {

    protected static final String DEFAULT_NAME = "PoseidonCachedThread";
    /**
     * Shared by all instances so default names stay unique across the process.
     */
    static final AtomicInteger myThreadIndex = new AtomicInteger(0);

    protected boolean myStarted = false;

    /**
     * This constructor merely overwrites the default Thread name.
     */
    public CachedThread() {
        setDefaultName();
    }

    /**
     * This constructor merely overwrites the default Thread name.
     */
    public CachedThread(final Runnable target) {
        super(target);
        setDefaultName();
    }

    /**
     * This constructor merely overwrites the default Thread name.
     */
    public CachedThread(final ThreadGroup group, final Runnable target) {
        super(group, target);
        setDefaultName();
    }

    /**
     * @see java.lang.Thread#Thread(String).
     */
    public CachedThread(final String name) {
        // The name-taking constructors keep the given name and never consume an index from the
        // counter.
        super(name);
    }

    /**
     * @see java.lang.Thread#Thread(ThreadGroup, String).
     */
    public CachedThread(final ThreadGroup group, final String name) {
        super(group, name);
    }

    /**
     * @see java.lang.Thread#Thread(Runnable, String).
     */
    public CachedThread(final Runnable target, final String name) {
        super(target, name);
    }

    /**
     * @see java.lang.Thread#Thread(ThreadGroup, Runnable, String).
     */
    public CachedThread(final ThreadGroup group, final Runnable target, final String name) {
        super(group, target, name);
    }

    /**
     * @see java.lang.Thread#Thread(ThreadGroup, Runnable, String, long).
     */
    public CachedThread(final ThreadGroup group, final Runnable target, final String name, final long stackSize) {
        super(group, target, name, stackSize);
    }

    /**
     * Synchronized so two concurrent calls cannot both pass the check and queue this thread twice.
     */
    public synchronized void start() {
        if (myStarted) {
            // Fake the Thread behaviour. This is illegal to start a Thread that has already been started
            // But since we are caching these threads inside ThreadPool,
            // we want to be able to deliver the illegal Thread start exception too
            throw new IllegalThreadStateException();
        }
        // The flag is never cleared, so even after the pool has run this thread, a second start
        // still throws.
        myStarted = true;
        // The pool runs this object as a Runnable, so run() executes on a pool thread and no new
        // native thread is created.
        ThreadPool.getInstance().execute(this);
    }

    protected void setDefaultName() {
        setName(DEFAULT_NAME + "-" + myThreadIndex.incrementAndGet());
    }
}
