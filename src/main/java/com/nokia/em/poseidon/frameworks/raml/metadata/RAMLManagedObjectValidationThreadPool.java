package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * Validates managed objects on a fixed set of worker threads, trying to keep objects of one class
 * on one queue.
 */
public class RAMLManagedObjectValidationThreadPool 
{
	/**
	 * Holds its own copy of the context pointed at this object, so workers do not share mutable
	 * state; shutdown items carry none.
	 */
	class ValidationItem
	{
		String myItemType;
		RAMLManagedObject myMO;
		RAMLValidationContext myItemContext;
		
		ValidationItem(String itemType, RAMLManagedObject MO, RAMLValidationContext context)
		{
			this.myItemType = itemType;
			this.myMO = MO;
			if (context!= null)
			{
				this.myItemContext = context.copy();
				this.myItemContext.setValidatedObject(myMO);
			}
		}
		
		public String getItemType()
		{
			return myItemType;
		}
		
		public RAMLManagedObject getMO()
		{
			return myMO;
		}
		
		public RAMLValidationContext getContext()
		{
			return myItemContext;
		}
	}
	
	class RAMLManagedObjectValidationRunner implements Runnable
	{
		private int myIndex;
		private volatile boolean myDone = false;
		public RAMLManagedObjectValidationRunner(int idx)
		{
			myIndex = idx;
		}
		
		/**
		 * Loops until a shutdown item arrives; any other exception is logged and the loop
		 * continues with the next item.
		 */
		public void run() 
		{
			BlockingQueue<ValidationItem> queue = myQueues.get(myIndex);
			
			/**
			 * process validation items on the dedicated queue
			 */
			while(true)
			{
				try
				{
					ValidationItem item = queue.take();				
					// A shutdown item has a null MO and context, so it must be checked before
					// anything dereferences them.
					if (RAMLManagedObjectValidationThreadPool.TYPE_SHUTDOWN.equals(item.getItemType()))
					{
						myDone = true;
						break;
					}
					// check if there is no metadata for an object, e.g. syserror
					if (item.getMO().getMetaData() != null)
						item.getMO().getMetaData().validate(item.getContext(), item.getMO());
					// Releases the class from this queue's working map so later objects of the
					// class may go to another queue.
					updateWorkingMap(myIndex, item.getMO());
					// Per-item results are merged into the shared context via its synchronized
					// add.
					myOriginalContext.syncAddResults(item.getContext().getResults());
				}
				catch (InterruptedException e)
				{
					myLogger.debug("RAMLManagedObjectValidationRunner unexpected interruption: ",e);
				}
				catch (Exception ex)
				{
					myLogger.debug("RAMLManagedObjectValidationRunner exception: ",ex);
				}					
			}
		}
		
		public boolean isDone()
		{
			return myDone;
		}
	}
	
	private static String TYPE_SHUTDOWN = "SHUTDOWN";
	/**
	 * Queue count, worker count and map count all come from this one value.
	 */
	private static int DEFALUT_QUEUE_COUNT = 5;
	
	private RAMLValidationContext myOriginalContext;
	private List<BlockingQueue<ValidationItem>> myQueues;
	private List<Map<String, Integer>> myWorkingMap;
	private List<RAMLManagedObjectValidationRunner> myRunners;
	
	protected Logger myLogger = Logger.getLogger(this.getClass());
	
	public RAMLManagedObjectValidationThreadPool(RAMLValidationContext context)
	{
		this.myOriginalContext = context;
		this.myQueues = new ArrayList<BlockingQueue<ValidationItem>>();
		this.myWorkingMap = new ArrayList<Map<String, Integer>>();
		this.myRunners = new ArrayList<RAMLManagedObjectValidationRunner>();
		//create the working queues, working maps and runners
		for(int i=0; i<DEFALUT_QUEUE_COUNT; i++)
		{
			myQueues.add(new LinkedBlockingQueue<ValidationItem>());
			myWorkingMap.add(new HashMap<String, Integer>());
			myRunners.add(new RAMLManagedObjectValidationRunner(i));
		}
	}
	
	public void startThreads()
	{
		for(int i=0;i<DEFALUT_QUEUE_COUNT;i++)
	    {
			Thread t = new Thread(myRunners.get(i));
			t.setName("RAMLManagedObjectValidationThreadPool");
			// Every worker gets the same thread name.
			t.start();
	    }
	}
	
	/**
	 * dispatch the validation item to the proper work queue.
	 *   assign the validation item to the queue that it's declared class is being processed,
	 *    so that instances of the same class would being processed sequentially
	 *   otherwise, assign to the shortest queue. 
	 */
	public synchronized void validate(RAMLManagedObject mo, RAMLValidationContext context)
	{
		// Unlike the worker, this needs metadata: an object with null metadata throws
		// NullPointerException here.
		String moClassName = mo.getMetaData().getClassName();		
		boolean dispatched = false;
		for(int i=0;i<DEFALUT_QUEUE_COUNT;i++)
		{
			if (myWorkingMap.get(i).containsKey(moClassName))
			{
				Integer cnt = myWorkingMap.get(i).get(moClassName);
				Integer previousCnt = cnt;
				// The count is raised here and raised again in dispatchToQueue, so it is counted
				// twice per dispatch to a busy queue.
				cnt++;
				myWorkingMap.get(i).put(moClassName, cnt);
				dispatched = true;
				dispatchToQueue(i, myQueues.get(i), moClassName, mo, context);
				break;
			}
		}
		if(!dispatched)
		{
			BlockingQueue<ValidationItem> minQueue = myQueues.get(0);
			int idx = 0;
			// Ties keep the lower index; with all queues empty, queue 0 is chosen.
			for(int i=1;i<DEFALUT_QUEUE_COUNT;i++)
			{
				if(myQueues.get(i).size()<minQueue.size())
				{
					minQueue = myQueues.get(i);
					idx = i;
				}
			}
			dispatchToQueue(idx, minQueue, moClassName, mo, context);
		}
	}
	
	/**
	 * go to the working list, and decrease the count of MO's class by 1
	 */
	private synchronized void updateWorkingMap(int index, RAMLManagedObject mo)
	{
		String moClassName = mo.getMetaData().getClassName();
		Map<String, Integer> workingMap = myWorkingMap.get(index);
		// When the count drops to zero the class is removed, freeing it for any queue.
		if (workingMap.containsKey(moClassName))
		{
			Integer cnt = workingMap.get(moClassName);
			Integer previousCnt = cnt;
			cnt--;
			if (cnt>0) 
				workingMap.put(moClassName, cnt);
			else
				//no more item of the className, when there is no other instance of the className is in the queue
				workingMap.remove(moClassName);
		}
		else // the class name is not in the working set, thread pool out-of-sync
		{
			workingMap.remove(moClassName);
		}
	}
	
	/**
	 * add an item to the input queue and register item's declared class into the working map.
	 */
	private void dispatchToQueue(int index, BlockingQueue<ValidationItem> queue, String moClassName, RAMLManagedObject mo, RAMLValidationContext context)
	{
		ValidationItem item = new ValidationItem("", mo, context);
		queue.offer(item);
		Map<String, Integer> workingMap = myWorkingMap.get(index);
		if(workingMap.containsKey(moClassName))
		{
			Integer cnt = workingMap.get(moClassName);
			Integer previousCnt = cnt;
			cnt++;			
			// Stores the old count, not the incremented one, so the value stays unchanged for a
			// class already present.
			workingMap.put(moClassName, previousCnt);
		}
		else
		{
			workingMap.put(moClassName, 1);
		}
	}
	
	/**
	 * Blocks until every worker has processed its shutdown item, polling every 100 ms; interrupts
	 * are swallowed and waiting resumes.
	 */
	public void shutdown()
	{
		//add SHUTDOWN ValiationItem to each working queue.
		for(int i=0;i<DEFALUT_QUEUE_COUNT;i++)
		{
			// Queued after all pending items, so workers finish earlier work before stopping.
			myQueues.get(i).offer(new ValidationItem(TYPE_SHUTDOWN,null,null));
		}
		
		//halt the main thread until all runners are done on validation
		while(true)
		{
			try
			{
				boolean done = true;
				for(int i=0;i<DEFALUT_QUEUE_COUNT;i++)
				{
					if (!myRunners.get(i).isDone())
					{
						done = false;
						break;
					}
				}
				if(done) break;
				else Thread.sleep(100);
			}
			catch (InterruptedException e){}			
		}
	}
}
