package com.nokia.em.poseidon.util.concurrency;

import com.nokia.em.poseidon.util.timer.SwingIdleTracker;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This singleton encapsulates a loop that executes one iteration of an active {@link IterativeOperation} when
 * the EDT is idle.
 */
public final class IterativeOperationExecutor {
    /** The default number of milliseconds the EDT should be idle before executing one iteration. */
    public static final int DEFAULT_IDLE_WAIT = 1;
    /** The default number of milliseconds between the execution of two iterations. */
    public static final int DEFAULT_MINIMUM_WAIT = 500;
    /** The singleton instance of this class. */
    private static final IterativeOperationExecutor theSingletonInstance = new IterativeOperationExecutor();

    public static IterativeOperationExecutor getInstance() {
        return theSingletonInstance;
    }

    /** The listener that drives the execution of the iterations. */
    private final Executor myExecutor = new Executor();
    /** The number of milliseconds the EDT should be idle before executing one iteration. */
    private int myIdleWait = DEFAULT_IDLE_WAIT;
    /** The index of the last iteration that was executed. */
    private int myLastIndex;
    /** The number of milliseconds between the execution of two iterations. */
    private int myMinimumWait = DEFAULT_MINIMUM_WAIT;
    /** The list of active iterative operations. */
    private List<IterationRunner> myOperations = new ArrayList<IterationRunner>(10);
    /** Whether the iterative operation executor is switched on or off. */
    private boolean myRunning;

    private IterativeOperationExecutor() {
        super();
    }

    /**
     * Add an iterative operation to this executor. The operation is iterated until it completes by itself
     * or until it is removed via {@link #remove(IterativeOperation)}.
     * 
     * @param operation The operation to start iterating
     */
    public void add(IterativeOperation operation) {
        synchronized (myOperations) {
            if ((operation != null) && (find(operation) < 0)) {
                myOperations.add(new IterationRunner(operation));
                myExecutor.start();
            }
        }
    }

    /**
     * Execute all remaining iterations of the operation, consuming the calling thread until it is complete.
     * 
     * @param operation The operation to finish
     */
    public void finish(IterativeOperation operation) {
        // Removed first so the executor cannot run an iteration at the same time as this loop.
        IterativeOperation.Status status;
        remove(operation);
        do {
            status = operation.doIteration();
        } while (status == IterativeOperation.Status.INCOMPLETE);
    }

    /**
     * Remove an iterative operation. The operation will not be sent further calls to
     * {@link IterativeOperation#doIteration()} after a call to this method, even if the application is later
     * stopped and started.
     *
     * @param operation The operation to remove
     */
    public void remove(IterativeOperation operation) {
        synchronized (myOperations) {
            int index = find(operation);
            if (index >= 0) {
                myOperations.remove(index);
            }
        }
    }

    /**
     * Start the iterative operation executor, after which it will wait for the EDT to be idle before
     * executing an iteration of one of the operations. After each iteration it waits the minimum wait and
     * then again for the EDT to be idle before executing the next iteration.
     */
    public void start() {
        synchronized (myOperations) {
            myRunning = true;
            myExecutor.start();
        }
    }

    /**
     * Stop the iterative operation executor. Stopping the executor means that calls to 
     * {@link IterativeOperation#doIteration()} will no longer be made and remaining
     * iterations (if any) will be skipped. Note that the operations themselves have not been removed, so
     * starting the executor again will result in execution of additional iterations for all remaining operations
     * in the executor.
     */
    public void stop() {
        synchronized (myOperations) {
            myRunning = false;
            myExecutor.stop();
        }
    }

    /** Locate an iterative operation in the list of active operations.
     * 
     * @param operation The operation to find
     * @return Its index or <tt>-1</tt> if not found
     */
    private int find(IterativeOperation operation) {
        if (operation != null) {
            int i = myOperations.size();
            while (--i >= 0) {
                if (myOperations.get(i).getOperation() == operation) {
                    return i;
                }
            }
        }

        return -1;
    }

    private final class Executor implements ActionListener {
        /** Is an iteration currently being executed? */
        private boolean myExecuting;
        /** The current state of this executor. */
        private State myState = State.OFF;

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent event) {
            // Fired by the idle tracker and by the timer; the states alternate between
            // WAITING_FOR_IDLE and WAITING_MINIMUM_WAIT until stop sets OFF.
            synchronized (myOperations) {
                if (myRunning && !myOperations.isEmpty()) {
                    if (!myExecuting) {
                        if (myState == State.WAITING_FOR_IDLE) {
                            // Operations are taken from the end of the list down to index 0, then
                            // wrap; the size check keeps the index valid after removals.
                            if ((myLastIndex == 0) || (myLastIndex > myOperations.size())) {
                                myLastIndex = myOperations.size();
                            }

                            // Get the next operation and execute one iteration of it
                            myExecuting = true;
                            (myOperations.get(--myLastIndex)).execute();

                            // Nothing can be executed until the iteration completes
                            do {
                                try {
                                    // Waiting releases the myOperations monitor, so the queued
                                    // runner can enter it and call notify when it ends.
                                    myOperations.wait();
                                    myExecuting = false;
                                } catch (InterruptedException e) {
                                    // Nothing can be executed until the iteration completes
                                }
                            } while (myExecuting);

                            // Start a timer to restart idle detection after the
                            // minimum wait
                            if (myState != State.OFF) {
                                myState = State.WAITING_MINIMUM_WAIT;

                                TimerService.getInstance().startTimer(this, myMinimumWait, false, 1);
                            }
                        } else if (myState == State.WAITING_MINIMUM_WAIT) {
                            // Wait for the EDT to become idle
                            myState = State.WAITING_FOR_IDLE;
                            SwingIdleTracker.getInstance().addTimeOutListener(this, myIdleWait);
                        }
                    }
                } else {
                    // When nothing is left or the executor was switched off, the listeners are
                    // dropped and the state returns to OFF.
                    stop();
                }
            }
        }

        /**
         * The caller must hold myOperations; it does nothing unless running, not empty and
         * currently OFF.
         */
        public void start() {
            if (myRunning && !myOperations.isEmpty() && (myState == State.OFF)) {
                // Wait for the EDT to become idle
                myState = State.WAITING_FOR_IDLE;
                if (!myExecuting) {
                    SwingIdleTracker.getInstance().addTimeOutListener(this, myIdleWait);
                }
            }
        }

        public void stop() {
            myState = State.OFF;
            SwingIdleTracker.getInstance().removeTimeOutListener(this);
            TimerService.getInstance().stopTimer(this);
        }
    }

    /**
     * This class adapts an {@link IterativeOperation} to a {@link Runnable}.
     */
    private final class IterationRunner implements Runnable {
        /** The iteration operation this runner executes. */
        private final IterativeOperation myOperation;
        /** The time at which this iteration runner was queued to be executed. */
        private long myQueuedTime;

        /**
         * Instantiate an IterationRunner for an iterative operation.
         * 
         * @param operation The operation this runner executes
         */
        public IterationRunner(IterativeOperation operation) {
            super();

            myOperation = operation;
        }

        /** Queue this iteration runner for execution. */
        public void execute() {
            myQueuedTime = System.nanoTime();
            SwingUtilities.invokeLater(this);
        }

        /**
         * Get the iterative operation.
         * 
         * @return The operation
         */
        public IterativeOperation getOperation() {
            return myOperation;
        }

        /** {@inheritDoc} */
        public void run() {
            try {
                // Only iterate if this runner did not wait too long (10 ms) in the EDT queue
                long edtBusyness = System.nanoTime() - myQueuedTime;
                // The runner is skipped without iterating if it waited 10 ms or more (10,000,000
                // ns) in the queue, since the EDT is then busy; the operation stays listed for a
                // later turn.
                synchronized (myOperations) {
                    if ((edtBusyness < 10000000L) && (find(myOperation) >= 0)) {
                        if (myOperation.doIteration() != IterativeOperation.Status.INCOMPLETE) {
                            remove(myOperation);
                        }
                    }
                }
            } catch (Throwable ex) {
                Logger.getLogger(getClass()).error("Executing iteration on \"" + myOperation.getClass().getName()
                    + "\" failed", ex);
                // An operation that throws is removed so it cannot fail on every later turn.
                remove(myOperation);
            } finally {
                // Always notifies, even when skipped or failed, otherwise the executor loop would
                // wait forever.
                synchronized (myOperations) {
                    myOperations.notify();
                }
            }
        }
    }

    /** This enumeration represents the various states of the executor. */
    private enum State { OFF, WAITING_FOR_IDLE, WAITING_MINIMUM_WAIT };
}
