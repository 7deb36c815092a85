package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.services.snapshot.operations.StillAliveChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

/**
 * This class creates timers for every task sent thru
 * PStepProgressListener.updateProgress. Each invocation of that method cancels
 * the timer for the task in that PStepProgressEvent and gives the task a new
 * one, if the updated tasks state is STARTED. The timers act so that they save
 * their own instance variables when created, this is really neccessarry for
 * PStepProgressEvents which make the timed task not have started. E.g a task is
 * started, before it is cancelled the state of the task in the
 * PStepProgressEvent is FAILED making time management hard without this kind of
 * a structure. Also important to take note of, that a mediator can have 1..n
 * tasks running. In the timers we also check for the still alive for the
 * mediator involved.
 *
 */
public class PTaskTimerHandler {

    /**
     * This class is the timer itself, here the check for the stillAlive
     * metodh is done.
     *
     */
    private class TimeOutTimerTask extends TimerTask {

        /**
         * Captures the mediator, event and service when the timer is created, because later events
         * may already carry a different task state.
         */
        private PSnapshotMediator myMediator;

        private PStepProgressEvent myEvent;

        private PSnapshotServiceImpl myService;

        /**
         * Each timer task has its own thread pool, which is never shut down here.
         */
        private ExecutorService myExecutorService = Executors.newCachedThreadPool();

        private int myTimeout;

        public TimeOutTimerTask(PSnapshotMediator mediator, PStepProgressEvent event, PSnapshotServiceImpl service,
            int timeout) {
            myMediator = mediator;
            myEvent = event;
            myService = service;
            myTimeout = timeout;
        }

        @Override
        public void run() {

            // The liveness check runs on another thread so a hung mediator cannot block the timer
            // thread past the 9000 ms wait.
            Future<?> future = myExecutorService.submit(new StillAliveChecker(myMediator));

            try {
                Object isAlive = future.get(9000L, TimeUnit.MILLISECONDS);

                // A null result from the future would throw here and is then handled as a failure
                // by the general catch.
                if (isAlive.equals(Boolean.TRUE)) {
                    myLogger.debug("Mediator: "
                            + myMediator.getDescription().getStringProperty("internalName")
                            + " returned ok. The task that was over time is: "
                            + myEvent.getOperation());
                    // the mediator is still alive, so the task is not timed out
                    return;
                } else {
                    myLogger.debug("Mediator: "
                            + myMediator.getDescription().getStringProperty("internalName")
                            + " returned  NOT OK. The task that was over time is: "
                            + myEvent.getOperation());
                }
            } catch (TimeoutException toException) {
                myLogger.error("SnapshotMediator did not respond on the stillAlive query on time, mediator: "
                        + myMediator.getDescription().getStringProperty("internalName") + ": "
                        + myEvent.getOperation());
            } catch (Exception ex) {
                myLogger.error("Could not finish the SnapshotMediator stillAlive query", ex);
            }

            // Reached when the mediator answered false, timed out or threw; the task is then
            // marked TIMEOUT and the mediator's save fails.
            myEvent.getUpdatedTask().setState(PStepProgressTask.State.TIMEOUT);
            myService.updateProgress(myEvent);
            // The task is cancelled first so that a fixed-rate timer does not fire again after a
            // failure.
            this.cancel();
            myTimerTasks.remove(this);
            myService.savingFailed(myMediator);
        }

        public int getTaskId() {
            return myEvent.getUpdatedTask().getID();
        }

        public PSnapshotMediator getMediator() {
            return myMediator;
        }

        public int getTimeout() {
            return myTimeout;
        }

        public PSnapshotServiceImpl getService() {
            return myService;
        }
    }

    /**
     * Synchronized list; iteration must hold its lock, as stopTimersFor and
     * updateProgressTimerTasks do.
     */
    private List<TimeOutTimerTask> myTimerTasks = Collections.synchronizedList(new ArrayList<TimeOutTimerTask>());

    private Logger myLogger;

    private Timer myTimer = new Timer();

    public PTaskTimerHandler() {
        myLogger = Logger.getLogger(getClass());
    }

    /**
     * This method creates a new TimeOutTimerTask and puts it into the timer.
     *
     * @param mediator
     *            the mediator involved in the task timed
     * @param event
     *            the event which caused this timers creation
     * @param timeOut
     *            the time in milliseconds after which the timer is emitted
     * @param service
     *            the snapshot service thet had defined this PTaskTimerHandler
     */
    public void createNewTimer(PSnapshotMediator mediator, PStepProgressEvent event, int timeOut,
        PSnapshotServiceImpl service) {

        // previous timers for this task id are cancelled and removed by
        // updateProgressTimerTasks
        TimeOutTimerTask timeOutTimerTask = new TimeOutTimerTask(mediator, event, service, timeOut);
        myTimerTasks.add(timeOutTimerTask);
        // Fires first after timeOut ms, then every timeOut ms while the mediator stays alive, so
        // 5000 gives checks at 5 s, 10 s, 15 s and so on.
        myTimer.scheduleAtFixedRate(timeOutTimerTask, timeOut, timeOut);
        myLogger.debug("Scheduled a timer for task: " + event.getOperation() + " Timeout is: " + timeOut + " Owner is: "
                + event.getUpdatedTask().getOwner());
    }

    /**
     * Stops all timer tasks for a specific mediator. Removes them from the
     * myTimerTasks list.
     *
     * @param mediator
     *            the mediator whose timers are stopped
     */
    public void stopTimersFor(PSnapshotMediator mediator) {

        synchronized (myTimerTasks) {

            ListIterator<TimeOutTimerTask> iter = myTimerTasks.listIterator();

            while (iter.hasNext()) {

                TimeOutTimerTask timerTask = iter.next();

                // Uses equals on the mediator, so every task of that mediator stops, whichever
                // task ID it has.
                if (timerTask.getMediator().equals(mediator)) {
                    timerTask.cancel();
                    iter.remove();
                }
            }
        }

        myLogger.debug("Stopped all task timers for mediator: "
                + mediator.getDescription().getStringProperty("publicName"));
    }

    /**
     * Resets the timer
     */
    public void reset() {
        // A cancelled Timer cannot accept new tasks, so a new one is created; entries already in
        // myTimerTasks are left in the list.
        myTimer.cancel();
        myTimer = new Timer();
    }

    /**
     * When a new PStepProgressEvent is given this method is called to update
     * the appropriate timers tasks time out value. Also stops timer if the
     * PStepProgressEvent indicates task has stopped or failed for some reason.
     *
     * @param event
     *            the event that was received, the timer active for the task
     *            described in the event will be reset
     */
    public void updateProgressTimerTasks(PStepProgressEvent event) {

        synchronized (myTimerTasks) {
            ListIterator<TimeOutTimerTask> iter = myTimerTasks.listIterator();

            while (iter.hasNext()) {

                TimeOutTimerTask timerTask = iter.next();

                // Only the first timer with a matching task ID is handled, because the method
                // returns after it.
                if (timerTask.getTaskId() == event.getUpdatedTask().getID()) {
                    // cancel current task
                    timerTask.cancel();
                    iter.remove();

                    // Only STARTED restarts the countdown; every other state leaves the task with
                    // no timer.
                    if (event.getUpdatedTask().getState() == PStepProgressTask.State.STARTED) {
                        myLogger.debug("Step started called for running task, owner is: "
                                + event.getUpdatedTask().getOwner() + " taskname is: " + event.getOperation());

                        // create a new timer for the updated event with the old timer's settings
                        createNewTimer(timerTask.getMediator(), event, timerTask.getTimeout(), timerTask.getService());
                    } else if (event.getUpdatedTask().getState() == PStepProgressTask.State.NOT_RUNNING) {
                        myLogger.debug("Step not running cancelling timer for: " + event.getOperation());
                    } else if (event.getUpdatedTask().getState() == PStepProgressTask.State.CANCELLED) {
                        myLogger.debug("Step cancelled cancelling timer for: " + event.getOperation());
                    } else if (event.getUpdatedTask().getState() == PStepProgressTask.State.TIMEOUT) {
                        myLogger.debug("Step timeout cancelling timer for: " + event.getOperation());
                    } else if (event.getUpdatedTask().getState() == PStepProgressTask.State.FAILED) {
                        myLogger.debug("Step failed cancelling timer for: " + event.getOperation());
                    } else if (event.getUpdatedTask().getState() == PStepProgressTask.State.FAILED_DISK_FULL) {
                        myLogger.debug("Step failed cancelling timer for: " + event.getOperation());
                    } else if (event.getUpdatedTask().getState() == PStepProgressTask.State.COMPLETED) {
                        myLogger.debug("Step completed cancelling timer for: " + event.getOperation());
                    }

                    return;
                }
            }

            // Reached when no timer exists for the task ID, for example one already removed after
            // a timeout or a finish.
            myLogger
                .error("Did not update timer task, received a progress event from unkonwn owner or with unknown"
                        + "taskname. Owner: " + event.getUpdatedTask().getOwner() + " taskname " + event.getOperation()
                        + ". Event state " + event.getUpdatedTask().getState());
        }
    }
}
