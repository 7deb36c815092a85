/*
 * Tracks the save state of each snapshot mediator plugin and which progress task belongs to which
 * mediator. The constructor and add register the given change listener on a mediator and mark it
 * RUNNING, and setMediatorState records later states. isAllMediatorFinished is true once every
 * tracked mediator is in COMPLETED, FAILED, CANCELLED or FAILED_DISK_FULL. addTasksFromMediators
 * fills the task map; resetMediators and clearMediators empty it, so it must be run again after
 * either before getMediatorUsingTask can find tasks.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.plugin.registry.PluginRegistryEvent;
import com.nokia.em.poseidon.services.snapshot.PSnapshotChangeListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MediatorStatusHandler {

    private Logger myLogger = Logger.getLogger(getClass());

    private Map<PSnapshotMediator, PSnapshotServiceImpl.State> myMediatorToStatus = new HashMap<PSnapshotMediator, PSnapshotServiceImpl.State>();

    /**
     * Holds each root task and all its descendants, so a child task's events can be traced back to
     * its mediator.
     */
    private Map<PStepProgressTask, PSnapshotMediator> myTaskToMediator = new HashMap<>();

    public MediatorStatusHandler(PSnapshotChangeListener listener) {
        for (PSnapshotMediator mediator : PoseidonRuntime.getRuntime().getObjects(PSnapshotMediator.class)) {
            mediator.addSnapshotChangeListener(listener);
            myMediatorToStatus.put(mediator, PSnapshotServiceImpl.State.RUNNING);
        }
    }

    /**
     * Returns null for a mediator that is not tracked.
     */
    public PSnapshotServiceImpl.State getStateOfMediator(PSnapshotMediator mediator) {
        return myMediatorToStatus.get(mediator);
    }

    /**
     * The same listener passed at registration should be given here, so that it is the one removed
     * from each mediator before both maps are emptied.
     */
    public void clearMediators(PSnapshotChangeListener listener) {
        for (PSnapshotMediator mediator : myMediatorToStatus.keySet()) {
            mediator.removeSnapshotChangeListener(listener);
        }

        myMediatorToStatus.clear();

        myTaskToMediator.clear();
    }

    public List<PSnapshotMediator> getMediators(PSnapshotServiceImpl.State state) {
        List<PSnapshotMediator> mediators = new ArrayList<PSnapshotMediator>();

        Iterator iter = myMediatorToStatus.keySet().iterator();
        while (iter.hasNext()) {

            PSnapshotMediator mediator = (PSnapshotMediator) iter.next();
            // The state argument must be non-null, since equals is called on it.
            if (state.equals(getStateOfMediator(mediator))) {
                mediators.add(mediator);
            }
        }

        return mediators;
    }

    /**
     * Also adds a mediator not yet tracked, but without registering any listener on it.
     */
    public void setMediatorState(PSnapshotMediator mediator, PSnapshotServiceImpl.State state) {
        if (mediator == null) {
            throw new NullPointerException("Snapshot mediator cannot be null.");
        }

        myMediatorToStatus.put(mediator, state);
    }

    public void resetMediators() {
        // Replacing the value of an existing key is not a structural change to a HashMap, so
        // setting states while iterating the key set does not throw
        // ConcurrentModificationException.
        Iterator iter = myMediatorToStatus.keySet().iterator();

        while (iter.hasNext())
            setMediatorState((PSnapshotMediator) iter.next(), PSnapshotServiceImpl.State.RUNNING);

        myTaskToMediator.clear();
    }

    /**
     * The iterator is over the live key set, so its remove method also drops the mediator's state
     * entry.
     */
    public Iterator getMediatorIterator() {
        return myMediatorToStatus.keySet().iterator();
    }

    /**
     * Only the state entry is removed; entries in myTaskToMediator are left as they are.
     */
    public void remove(PluginRegistryEvent pluginEvent) {
        myMediatorToStatus.remove(pluginEvent.getPlugin());
    }

    public void add(PluginRegistryEvent event, PSnapshotChangeListener listener) {
        Object mediator = event.getPlugin();
        // The containsKey check stops a repeated registry event from registering the listener
        // twice or resetting a running mediator's state.
        if (mediator instanceof PSnapshotMediator && !myMediatorToStatus.containsKey(event.getPlugin())) {

            myLogger.debug("Adding snapshot mediator: " + event.getPlugin());
            ((PSnapshotMediator) mediator).addSnapshotChangeListener(listener);
            myMediatorToStatus.put((PSnapshotMediator) mediator, PSnapshotServiceImpl.State.RUNNING);

        }
    }

    /**
     * Example: with three mediators, two COMPLETED and one FAILED, 3 equals 3 and this returns
     * true; one still RUNNING gives 2 against 3, so false. With no mediators it returns true.
     */
    public boolean isAllMediatorFinished() {
        return (myMediatorToStatus.size() == (getMediators(PSnapshotServiceImpl.State.COMPLETED).size() + getMediators(PSnapshotServiceImpl.State.FAILED).size()
                + getMediators(PSnapshotServiceImpl.State.CANCELLED).size() + getMediators(PSnapshotServiceImpl.State.FAILED_DISK_FULL).size()));
    }

    /**
     * Returns null for tasks not mapped by addTasksFromMediators.
     */
    public PSnapshotMediator getMediatorUsingTask(PStepProgressTask task) {
        return myTaskToMediator.get(task);
    }

    /**
     * Appends to the caller's list in HashMap iteration order, which is not fixed.
     */
    public void addTasksFromMediators(PSnapshotConst.SNAPSHOT_LEVEL level, List<PStepProgressTask> progressTasklist) {
        Iterator iter = getMediatorIterator();

        while (iter.hasNext()) {

            PSnapshotMediator mediator = (PSnapshotMediator) (iter.next());

            PStepProgressTask task = mediator.getSnapshotSavingTasks(level);

            // if plugin does not provide task for saving snapshot, it will be
            // excluded from list of tasks
            if (task != null) {
                progressTasklist.add(task);
                addChildTasksToMap(myTaskToMediator, task, mediator);
            }
        }
    }

    /**
     * Recurses through the whole task tree; getChildTasks must not return null, and a task reached
     * twice keeps the last mediator put.
     */
    private void addChildTasksToMap(Map<PStepProgressTask, PSnapshotMediator> map, PStepProgressTask task, PSnapshotMediator mediator) {
        map.put(task, mediator);
        List<PStepProgressTask> children = task.getChildTasks();
        if (children.size() > 0) {
            for (PStepProgressTask progressTask : children) {
                addChildTasksToMap(map, progressTask, mediator);
            }
        }
    }

}
