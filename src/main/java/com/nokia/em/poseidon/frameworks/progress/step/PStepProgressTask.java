package com.nokia.em.poseidon.frameworks.progress.step;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress Task must be non-null value. A tasks is created at one time and it may have some child tasks (or sub-tasks) along with it.
 * The sub-tasks has exactly same property as task. This is made in this fashion because this class can be used as part of tree
 * structure to show the progress in hierarchical fashion.
 * 
 * A sample structure may look as:
 * 
 * Task: EM500 CT Upgrade
	|-- Sub-Task: Readiness Check  (Shows the progress but not in percentage form. If any error, the children sub-tasks of
	|				this sub-task will not be shown, The icon will change only. The completed children sub-tasks 
	|				will be hidden from the the UI ) 
		|-- Sub-Sub-Task: Check Node Type
		|-- Sub-Sub-Task: Check Node Status
		|-- Sub-Sub-Task: Check Resync Time
		|--	Sub-Sub-Task: Check Shelf
	|-- Sub-Task: Apply Pre-program space
		|-- Sub-Sub-Task: Upload Pre-program space file
		|-- Sub-Sub-Task: Process pre-program space
		|--	Sub-Sub-Task: Download pre-program configuration
		|-- Sub-Sub-Task: Ni-Sync ( For example from 50 to 100%)
	|-- Sub-Task : Upgrade iHub and Replace Cratfiles 10 - 100 % (current: 49, 4s)
 * 
 */
public class PStepProgressTask
{
	/**
	 * 
	 * States to know the state of a progress task.
	 */
	public enum State {NOT_RUNNING, STARTED, FAILED, COMPLETED, TIMEOUT, CANCELLED, FAILED_CONTINUE, FAILED_DISK_FULL}
			
	/**
	 * Operation name should be non-null value. It should be localization ready system, i.e.
	 * it should be loaded from property file/ resource bundle in the given locate.
	 */
	private String myOperationName;
	
	/**
	 * Operation's Owner should be non-null value. 
	 * It should be localization ready system, i.e.
	 * it should be loaded from property file/ resource bundle in the given locate.
	 * Otherwise this name is used to trace which operation belogs to whom. 
	 */
    private String myOwner;
    
    /**
	 * Parent Progress Task. This is used to link the child tasks to parent task and vice versa.
	 * If this is null, it means, this is the top level. This is set only by using @addChildTask(PStepProgressTask aChildTask)
	 */
    private PStepProgressTask myParentTask;
    
    /**
	 * The child progress tasks in ArrayList. 
	 * If this is empty, this is the bottom level node, may be leaf Node. 
	 * Children are added by using the method @addChildTask(PStepProgressTask aChildTask).
	 * 
	 * PROBLEM: If the child task is added in any other method in future, setParentTask(this) method
	 * should be used. Otherwise the child Task's parent is not set properly.
	 */
    private List<PStepProgressTask> myChildTasks = new ArrayList<PStepProgressTask>();
	
	/**
	 * Default state is NOT_RUNNING, till it starts.
	 */
	private State myState = State.NOT_RUNNING;
	
	/**
	 * Level attribute is set for each task with no order. This used the show the progress.
	 * It is necessary to identify which task is for which node and it plays a major role.
	 */
	private int myNodeLevel = 0;
	
	/**
	 * Unique ID
	 */
	private int myID = 0;
	
	/**
	 * Top Task or root node constant.  
	 */
	public final static String MAIN_TASK = "Main Task";
	
	/**
	 * Constructor for StepProgressTask
	 * @param anOpName
	 * @param anOwner
	 * @param anID
	 */
	public PStepProgressTask(String anOpName, String anOwner,int anID)
	{
		this.myOperationName = anOpName;
		this.myOwner = anOwner;
		this.myID = anID;
	}
	
	/**
	 * Constructor for StepProgressTask. Unique ID is created by using default hashCode() method.
	 * @param anOpName
	 * @param anOwner
	 */
	public PStepProgressTask(String anOpName, String anOwner)
	{
		this.myOperationName = anOpName;
		this.myOwner = anOwner;
		// Uses this.hashCode() while myID is still 0, so the identity hash becomes the ID, and
		// that ID is kept from then on.
		this.myID = this.hashCode();
	}
	
	
	/**
	 * Adds a child task and sets this task as its parent.
	 * @param aChildTask
	 */
	public void addChildTask(PStepProgressTask aChildTask)
	{
		// The parent is linked before the child is added; nothing stops the same child being added
		// twice or staying in an earlier parent's list.
		aChildTask.setParentTask(this);
		this.myChildTasks.add(aChildTask);
	}
	
	/**
	 * The child tasks will be listed. If empty, there is no child present for this task.
	 * @return the child tasks, possibly empty.
	 */
	public List<PStepProgressTask> getChildTasks()
	{
		// Returns the live list, so changes a caller makes go straight into this task's children
		// without setting their parent.
		return this.myChildTasks;
	}
	
	/**
	 * Sets the parent task to this progress task. Giving this parent links the operation of this task
	 * to the parent. 
	 * Normally this will not be used. This is invoked by @addChildTask(PStepProgressTask aChildTask) method.
	 * @param aParentTask
	 */
	public void setParentTask(PStepProgressTask aParentTask)
	{
		// Only updates this side of the link; the parent's child list is not changed.
		this.myParentTask = aParentTask;
	}
	
	/**
	 * returns the parent task. if null, it is the Root task.
	 * @return
	 */
	public PStepProgressTask getParentTask()
	{
		return this.myParentTask;
	}
	
	public String getOperationName() {
		return myOperationName;
	}
	public void setOperationName(String anOperationName) {
		this.myOperationName = anOperationName;
	}
	public String getOwner() {
		return myOwner;
	}
	public int getID()
	{
		return myID;
	}
	
	public State getState() {
		return myState;
	}
	public void setState(State aState) {
		this.myState = aState;
	}
	
	public int getNodeLevel()
	{
		return this.myNodeLevel;
	}
	
	
	
	public void setNodeLevel(int aNodeLevel)
	{
		this.myNodeLevel = aNodeLevel;
	}
	
	
	/**
	 * Two tasks are equal only when they have the same class and the same ID, whatever their name,
	 * owner or state.
	 */
	@Override
	public boolean equals (Object obj)
	{
		if (this == obj) 
		{
            return true;
        }
		
		if (obj == null || obj.getClass() != this.getClass()) 
		{
            return false;
        }
		
		PStepProgressTask anotherTask = (PStepProgressTask) obj;
		return anotherTask.getID() == this.myID;
	}
	@Override
	public int hashCode() 
	{
		int thisHash;
		
		// An ID of 0 falls back to identity hashing; since equals() still compares IDs, two tasks
		// with ID 0 can be equal but hash differently.
		if (this.myID != 0)
		{
			thisHash = this.myID;
		}
		else
		{
			thisHash = super.hashCode();
		}
		return thisHash;
	}
	
	@Override
	public String toString()
	{
		return "id is "+this.myID + " operation name is "+this.myOperationName + " Node level is " + this.myNodeLevel + "\n";
	}
}
