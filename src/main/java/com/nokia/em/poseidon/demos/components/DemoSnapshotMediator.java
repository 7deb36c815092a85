/*
 * Simulates a snapshot-saving module with a fixed tree of one parent task and four child tasks.
 * getSnapshotSavingTasks rebuilds the tree, stores the parent and then the children in myTasks and
 * clears the cancel flag; saveSnapshot then walks that list by index, starting the parent,
 * starting and finishing each child in turn, finishing the parent, and reports completion or
 * cancellation to the one registered listener. Each start blocks the calling thread for two
 * seconds, so an uncancelled save takes about ten seconds. cancelSnapshotSaving only sets a flag
 * that the remaining steps check.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotChangeListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DemoSnapshotMediator implements PSnapshotMediator
{
    private AppDescription myDesc;
    private PSnapshotChangeListener myListener;
    /**
     * Index 0 holds the parent and 1 to 4 the children in order; saveSnapshot relies on these
     * indices, so getSnapshotSavingTasks must run first, or get(0) fails on the empty list.
     */
    private List<PStepProgressTask> myTasks;
    private boolean isCancelled = false;

    public DemoSnapshotMediator( AppDescription desc )
    {
        this.myDesc = desc;
        myTasks = new ArrayList<PStepProgressTask>();
    }

    @Override
    public AppDescription getDescription()
    {
        return myDesc;
    }

    @Override
    public PStepProgressTask getSnapshotSavingTasks( PSnapshotConst.SNAPSHOT_LEVEL level )
    {
        isCancelled = false;
        myTasks.clear();
        String name = myDesc.getStringProperty( "publicName" );

        PStepProgressTask parentTTask = new PStepProgressTask( "Main Task", name );
        myTasks.add( parentTTask );

        PStepProgressTask fist = new PStepProgressTask( "First Task", name );
        parentTTask.addChildTask( fist );
        myTasks.add( fist );

        PStepProgressTask second = new PStepProgressTask( "Second Task", name );
        parentTTask.addChildTask( second );
        myTasks.add( second );

        PStepProgressTask third = new PStepProgressTask( "Third Task", name);
        parentTTask.addChildTask( third );
        myTasks.add( third );

        PStepProgressTask fourth = new PStepProgressTask( "Fourth Task", name);
        parentTTask.addChildTask( fourth );
        myTasks.add( fourth );

        return parentTTask;
    }

    @Override
    public void addSnapshotChangeListener( PSnapshotChangeListener listener )
    {
        this.myListener = listener;
    }

    @Override
    public void removeSnapshotChangeListener( PSnapshotChangeListener listener )
    {
        // Only one listener is held, and it is cleared whatever listener is passed.
        this.myListener = null;
    }

    @Override
    public void cancelSnapshotSaving()
    {
        isCancelled = true;
    }

    @Override
    public void saveSnapshot( URL snapshotURL, PSnapshotConst.SNAPSHOT_LEVEL level )
    {
        startTask( myTasks.get( 0 ) );

        startTask( myTasks.get( 1 ) );
        finishTask( myTasks.get( 1 ) );

        startTask( myTasks.get( 2 ) );
        finishTask( myTasks.get( 2 ) );

        startTask( myTasks.get( 3 ) );
        finishTask( myTasks.get( 3 ) );

        startTask( myTasks.get( 4 ) );
        finishTask( myTasks.get( 4 ) );

        finishTask( myTasks.get( 0 ) );

        // Once cancelled, the remaining start and finish calls do nothing, so tasks keep their
        // last state; the flag alone decides which outcome is reported.
        if ( !isCancelled )
        {
            myListener.savingCompleted( this );
        }
        else
        {
            myListener.savingCancelled( this );
        }
    }

    @Override
    public boolean stillAlive()
    {
        return true;
    }

    private void startTask( PStepProgressTask task )
    {
        if ( !isCancelled )
        {
            task.setState( PStepProgressTask.State.STARTED );
            // The event carries the task just set to STARTED, with 30000 passed alongside it.
            myListener.taskStarted( new PStepProgressEvent( task ), 30000 );
            try {
                Thread.sleep( 2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void finishTask( PStepProgressTask task )
    {
        if ( !isCancelled )
        {
            task.setState( PStepProgressTask.State.COMPLETED );
            myListener.taskUpdated( new PStepProgressEvent( task ) );
        }
    }

	@Override
	public List<PSaveSnapshotModules> getModules() {
		return null;
	}

}
