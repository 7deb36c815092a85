/*
 * Wraps AWT event dispatch to time each event, and watches the JVM's threads through the platform
 * thread MXBean. dispatchEvent stamps each event's start time in the monitor thread's map and
 * checks its duration once the event is done. The monitor thread also rescans unfinished events
 * every 200 ms. An event taking 500 ms or more becomes a ProblemEvent, with the event-dispatch
 * thread's ThreadInfo attached and problem listeners notified. One shared instance, created lazily
 * by getInstance, also serves full-depth thread snapshots to callers such as the thread table
 * dialog.
 */
package com.nokia.em.poseidon.util.debugging;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TracingEventQueue extends EventQueue {
    /**
     * Static, but assigned by the private constructor, so it is set once getInstance first runs.
     */
    private static TracingEventQueueThreadJMX tracingThread;
    private static TracingEventQueue instance;
    /**
     * Hash sets: adding the same listener twice keeps one entry and returns false.
     */
    private Set<ChangeListener> threadListeners = new HashSet<ChangeListener>();
    private Set<ChangeListener> problemListeners = new HashSet<ChangeListener>();


    /**
     * Returns the shared instance, creating it on first use.
     * @return the shared event queue
     */
    public static TracingEventQueue getInstance() {
        if (instance == null) {
            
            instance = new TracingEventQueue();
        }
        return instance;
    }

    private TracingEventQueue() {
        // Threshold of 500 ms. The thread starts immediately, and its loop never exits.
        tracingThread = new TracingEventQueueThreadJMX(500);
        tracingThread.start();
    }

    protected void dispatchEvent(AWTEvent event) {
        // The start time is recorded before dispatch and the check runs in finally, so an event
        // whose handler throws is still timed and removed from the map.
        tracingThread.eventDispatched(event);
        try {
            super.dispatchEvent(event);
        } finally {
            tracingThread.eventProcessed(event);
        }
    }
    
    public boolean addThreadListener(ChangeListener listener) {
        return threadListeners.add(listener);
    }
    
    public boolean addProblemListener(ChangeListener listener) {
        return problemListeners.add(listener);
    }
    
    public boolean removeThreadListener(ChangeListener listener) {
        return threadListeners.remove(listener);
    }
    
    public boolean removeProblemListener(ChangeListener listener) {
        return problemListeners.remove(listener);
    }
    
    public void fireProblemsChanged() {
        ChangeEvent event = new ChangeEvent(this);
        // Listeners run on whichever thread calls this; from checkEventTime that is either the
        // monitor thread or the event-dispatch thread.
        for (ChangeListener listener : problemListeners) {
            listener.stateChanged(event);
        }
    }
    
    public void fireThreadsChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : threadListeners) {
            listener.stateChanged(event);
        }
    }
    
    public Thread getTracingThread() {
        return tracingThread;
    }


    
    public Set<ProblemEvent> getProblemEvents() {
        // Returns the monitor's own set rather than a copy, so callers see entries as they are
        // added.
        return tracingThread.problemEvents;
    }
    
    public List<ThreadInfo> getThreadInfo() {
    	List<ThreadInfo> t = new LinkedList<ThreadInfo>();
        long[] threadIds = tracingThread.threadBean.getAllThreadIds();
        for (long threadId : threadIds) {
        	// Integer.MAX_VALUE asks for each thread's whole stack.
        	t.add(tracingThread.threadBean.getThreadInfo(threadId, Integer.MAX_VALUE));
        }
        return t;
    }


    public static class ProblemEvent {
        public long timeOnEDT;
        public ThreadInfo threadInfo;
        public AWTEvent event;
    }
    
                                                                  

   // Watches event processing times and reads thread info through the JMX thread bean
    protected class TracingEventQueueThreadJMX extends Thread {
        /**
         * Minimum processing time, in milliseconds, for an event to be recorded as a problem.
         */
        protected long thresholdDelay;
        /**
         * Start time for each event still being dispatched. It is guarded by this thread's monitor
         * and shared by the event-dispatch thread's calls and by run.
         */
        protected Map<AWTEvent, Long> eventTimeMap;
        protected Set<ProblemEvent> problemEvents;
        protected Set<ProblemEvent> threadSet;
        /**
         * Stays null if the proxy cannot be created; checkEventTime then records problems without
         * thread info.
         */
        protected ThreadMXBean threadBean;

        
        public TracingEventQueueThreadJMX(long delay) {
            setName("Event Queue Trace");
            thresholdDelay = delay;
            eventTimeMap = new HashMap<AWTEvent, Long>();
            problemEvents = new LinkedHashSet<ProblemEvent>();
            threadSet = new LinkedHashSet<ProblemEvent>();
            try {
                MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
                ObjectName objName = new ObjectName(ManagementFactory.THREAD_MXBEAN_NAME);
                Set<ObjectName> mbeans = mbeanServer.queryNames(objName, null);
                for (ObjectName name : mbeans) {
                    // The query matches the single threading bean, so only one proxy is created
                    threadBean = ManagementFactory.newPlatformMXBeanProxy(mbeanServer, 
                                                                                      name.toString(),
                                                                                      ThreadMXBean.class);
                    // Contention monitoring and CPU timing are switched on for the proxied bean.
                    threadBean.setThreadContentionMonitoringEnabled(true);
                    threadBean.setThreadCpuTimeEnabled(true);
                }
            } catch (Exception e) {
                // On failure the error is printed and the thread still runs, timing events without
                // thread snapshots.
                e.printStackTrace();
            }
            
        }

        /**
         * Both methods lock the same monitor as run's scan, so the map is never changed while it
         * is being iterated.
         */
        public synchronized void eventDispatched(AWTEvent event) {
            eventTimeMap.put(event, System.currentTimeMillis());
        }

        public synchronized void eventProcessed(AWTEvent event) {
            checkEventTime(event, System.currentTimeMillis(), eventTimeMap.get(event));
            // The entry is removed, so finished events are not flagged again.
            eventTimeMap.remove(event);
        }
        
        private void checkEventTime(final AWTEvent event, final long currTime, final long startTime) {
            // Example: a start of 1000 and a current time of 1700 give 700 ms, which is at least
            // 500, so a ProblemEvent is recorded.
            final long currProcessingTime = currTime - startTime;
            if (currProcessingTime >= thresholdDelay) {
                ProblemEvent problemEvent = new ProblemEvent();
                problemEvents.add(problemEvent);
                problemEvent.event = event;
                problemEvent.timeOnEDT = currProcessingTime;
              
                if(threadBean != null) {
                	long[] threadIds = threadBean.getAllThreadIds();
                	for (long threadId : threadIds) {
                		ThreadInfo info = threadBean.getThreadInfo(threadId, Integer.MAX_VALUE);
                		// Each thread whose name starts with AWT-EventQueue overwrites threadInfo
                		// and triggers another notification, so with several such threads the last
                		// one scanned is kept.
                		if (info != null && info.getThreadName().startsWith("AWT-EventQueue")) {
                			problemEvent.threadInfo = info;
                			fireProblemsChanged();	
                		}
                	}
                	// List all monitor-deadlocked threads with their stack traces
                	long[] threadIds2 = threadBean.findMonitorDeadlockedThreads();
                    // The deadlock listing goes to standard output, not to listeners;
                    // findMonitorDeadlockedThreads returns null when no thread is deadlocked.
                    if (threadIds2 != null && threadIds2.length > 0) {
                        System.out.println("Deadlocked threads:");
                        for (long threadId : threadIds2) {
                            ThreadInfo info = threadBean.getThreadInfo(threadId, Integer.MAX_VALUE);
                            System.out.println(info.getThreadName() + " / " + info.getThreadState());

                            StackTraceElement[] stack = info.getStackTrace();
                            for (StackTraceElement stackEntry : stack) {
                                System.out.println("\t" + stackEntry.getClassName() + "." + stackEntry.getMethodName() +
                                                   " [" + stackEntry.getLineNumber() + "]");
                            }
                        }
                    }
                   
                }
            }  
        }
                
        
        public void run() {
            while(true) {
	            long currTime = System.currentTimeMillis();
                synchronized (this) {
                    // An event still running is checked on every pass: one begun at 0 ms and
                    // scanned at 600 and 800 ms is recorded with 600, then again with 800, until
                    // eventProcessed removes it.
                    for (Map.Entry<AWTEvent, Long> entry : eventTimeMap.entrySet()) {
                        AWTEvent event = entry.getKey();
                        if (entry.getValue() == null) {
                            //event has been processed, so ignore.
                            continue;
                        }
                        long startTime = entry.getValue();
                        checkEventTime(event, currTime, startTime);
                    }

                }
                try {
                    // Interruption is ignored, so interrupting this thread does not stop its loop.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    //gobble
                }
            }
        }
    }
}
