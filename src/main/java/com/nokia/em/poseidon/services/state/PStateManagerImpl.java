/*
 * Coordinates state changes among registered holders and listeners. Requests, notifies, aborts and
 * blocks are recorded under this object's lock and then handed as tasks to one single-threaded
 * executor, so they reach holders one at a time in the order they were submitted. Holders come
 * from the runtime object registry at start and from later registry additions; listeners come from
 * explicit registration. A change request first passes through any operations registered for the
 * desired state's class, then through the two-step change call, and the current and previous
 * events roll back if that call fails. start must run before any other method, since it creates
 * the lists, the executor and the calls.
 */
package com.nokia.em.poseidon.services.state;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.ApplicationGrade;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.object.ObjectRegistry;
import com.nokia.em.poseidon.plugin.registry.PluginRegistryEvent;
import com.nokia.em.poseidon.plugin.registry.PluginRegistryListener;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.state.state.StateCall;
import com.nokia.em.poseidon.services.state.state.StateCallFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * State manager implementation.
 */
public class PStateManagerImpl implements Service, PluginRegistryListener, PStateManager {

	/**
	 * Copy-on-write, so the executor thread can iterate holders while registry callbacks add or
	 * remove them; the state calls read it through getStateHolders.
	 */
	private List<PStateHolder> myStateHolders;
	/**
	 * Only these receive stateChanged and block calls; holders found in the registry are not added
	 * here.
	 */
	private List<PStateListener> myStateListeners;
	/**
	 * Keyed by state class rather than state instance; each value is a list of StateOperation that
	 * ChangeTask runs in insertion order.
	 */
	private Map myStateOperations;
	private Logger myLogger;
	/**
	 * A set, so each source counts once; state changes count as blocked while it is non-empty.
	 */
	private Set<Object> myCurrentBlockers;

	private StateCall myChangeStateCall;
	private StateCall myNotifyStateCall;
	private StateCall myAbortStateCall;

	/**
	 * myOngoingEvent is set as soon as a request arrives, before holders accept it;
	 * myPreviousEvent is what an abort or a refused change returns to.
	 */
	private transient PStateEvent myPreviousEvent;
	private transient PStateEvent myOngoingEvent;
	/**
	 * A single thread keeps the tasks from overlapping and runs them in submission order.
	 */
	private ExecutorService myExecutorService;

	public void start() {
		myLogger = Logger.getLogger(getClass());
		myStateHolders = new CopyOnWriteArrayList<PStateHolder>();
		myStateListeners = new CopyOnWriteArrayList<PStateListener>();
		myStateOperations = new ConcurrentHashMap();
		for (PStateHolder stateHolder : PoseidonRuntime.getRuntime().getObjects(PStateHolder.class)) {
			addPossibleStateHolder(stateHolder);
		}
		// Registered after the initial scan, so objects added later reach addPossibleStateHolder
		// through itemAdded.
		PoseidonRuntime.getRuntime().getRegistry(ObjectRegistry.class).addRegistryListener(this);
		myCurrentBlockers = new CopyOnWriteArraySet();
		myExecutorService = Executors.newSingleThreadExecutor();
		myChangeStateCall = StateCallFactory.createCarryChangeStateCall(this);
		myNotifyStateCall = StateCallFactory.createNotifyStateCall(this);
		myAbortStateCall = StateCallFactory.createAbortStateCall(this);
		// With previous and ongoing pointing at the same event, an abort before any request leaves
		// the state at DefaultState.
		myOngoingEvent = new PStateEvent(this, new DefaultState());
		myPreviousEvent = myOngoingEvent;
		myLogger.debug("State service started");
		// Announce the initial state to the listeners
		notifyStateChanged(myOngoingEvent);
	}

	public void stop() {
		// Cleared first, so isBlocked reports false after stop; tasks already queued still run,
		// against the emptied lists.
		myCurrentBlockers.clear();
		PoseidonRuntime.getRuntime().getRegistry(ObjectRegistry.class).removeRegistryListener(this);
		myStateHolders.clear();
		myStateListeners.clear();
		myStateOperations.clear();
	}

	/**
	 * Requests a state change.
	 */
	public void requestStateChange(final PStateEvent event) {
		synchronized (this) {
			myLogger.debug("State change request. Target = " + event.getDesiredState() + ", Source = "
					+ event.getSource().getClass().getSimpleName() + "Plugin: " + event.getPPlugin());
				// Example: with DefaultState ongoing, request A gives previous=Default, ongoing=A;
				// request B before A's task runs gives previous=A, ongoing=B.
				myPreviousEvent = myOngoingEvent;
				myOngoingEvent = event;
				myLogger.debug("Notifying listeners about state change request. Listeners: " + getListenerNames());
				// The ChangeTask is built after the line above, so its fallback is the event this
				// request replaced.
				myExecutorService.execute(new ChangeTask(event, true));
		}
	}

	/**
	 * Notifies the state manager about a finished state change.
	 */
	public void notifyStateChanged(final PStateEvent event) {
		synchronized (this) {
			myLogger.debug("State change notify. Target: " + event.getDesiredState() + ", Source: "
					+ event.getSource().getClass().getSimpleName() + "Plugin: " + event.getPPlugin());
			// A CURRENT notify that is not the answer to the ongoing request and comes from the
			// master plugin is turned into a request, so the master can drive the state; the
			// nested call re-enters this lock, which Java allows.
			if (PState.Status.CURRENT.equals(event.getDesiredState().getStatus()) && !event.isResponseFor(myOngoingEvent)
					&& getMaster() != null && getMaster().equals(event.getPPlugin())) {
				myLogger.debug("State notify changed to request");
				requestStateChange(event);
			} else {
				myLogger.debug("Notifying listeners about state change notify. Listener list = " + getListenerNames());
				myExecutorService.execute(new NotifyTask(event, true));
			}
		}
	}

	/**
	 * Aborts a state change request.
	 */
	public void abortStateChange(final PStateEvent event) {
		synchronized (this) {
			try {
				myLogger.debug("State change aborted. Target: " + event.getDesiredState() + ", Source: "
						+ event.getSource().getClass().getSimpleName() + "Plugin: " + event.getPPlugin());
				myLogger.debug("Notifying listeners about abort. Listeners: " + getListenerNames());
				// Queued before the pointer is restored; if execute throws, the catch skips the
				// restore and the ongoing event stays as it was.
				myExecutorService.execute(new AbortTask(event, true));
				// Previous is not moved back, so after an abort both pointers refer to the same
				// event.
				myOngoingEvent = myPreviousEvent;
			} catch (Exception ex) {
				myLogger.error("Could not abort state change", ex);
			}
		}
	}

	/**
	 * Blocks or unblocks state changes.
	 */
	public void block(final PBlockEvent event) {
		synchronized (this) {
			myLogger.debug("Block called. Source: " + event.getSource() + ", block flag: " + event.shouldBlock()
					+ ", myCurrentBlockers:" + myCurrentBlockers);
			boolean notify = false;
			// Listeners hear only transitions: A blocks (notify), B blocks (none), A unblocks
			// (none), B unblocks (notify with B's event).
			if (event.shouldBlock()) {
				if (myCurrentBlockers.isEmpty()) {
					notify = true;
				}
				// A duplicate block is rejected before it is added, and the notify flag set above
				// is dropped by the return.
				if (myCurrentBlockers.contains(event.getSource())) {
					myLogger.warn("Same source tried to block twice. Block rejected");
					return;
				}
				myCurrentBlockers.add(event.getSource());
			} else {
				if (myCurrentBlockers.contains(event.getSource())) {
					myCurrentBlockers.remove(event.getSource());
					if (myCurrentBlockers.isEmpty()) {
						notify = true;
					}
				} else {
					myLogger.warn("Redundant unblock from " + event.getSource());
				}
			}
			if (notify) {
				// Runs on the executor after any queued state tasks; a PStateException from one
				// listener is logged and the remaining listeners are still called.
				myExecutorService.execute(new Runnable() {
					public void run() {
						myLogger.debug("Notifying listeners about the block. Listeners: "
								+ getListenerNames());
						for (PStateListener listener : myStateListeners) {
							try {
								listener.block(event);
							} catch (PStateException e) {
								myLogger.error("Exception during blocking", e);
							}
						}
					}
				});

			}
		}
	}

	/**
	 * @see com.nokia.em.poseidon.services.state.PStateManager#getCurrentState()
	 */
	public PState getCurrentState() {
		// Reflects the latest request, even while holders are still processing it.
		return myOngoingEvent.getDesiredState();
	}

	/**
	 * @see com.nokia.em.poseidon.services.state.PStateManager#getPreviousState()
	 */
	public PState getPreviousState() {
		return myPreviousEvent.getDesiredState();
	}

	public boolean isBlocked() {
		if (myCurrentBlockers.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Part of the PluginRegistryListener interface.
	 */
	public void itemAdded(PluginRegistryEvent event) {
		addPossibleStateHolder(event.getPlugin());
	}

	/**
	 * Part of the PluginRegistryListener interface.
	 */
	public synchronized void itemRemoved(PluginRegistryEvent event) {
		// Only the holder list changes; if the plugin was also added as a listener, it keeps
		// getting notifications.
		myStateHolders.remove(event.getPlugin());
	}

	public void addStateHolder(PStateHolder holder) {
		// Unlike addPossibleStateHolder, there is no duplicate check, so a holder also found in
		// the registry is called twice per step.
		myStateHolders.add(holder);
		myStateListeners.add(holder);
	}

	public void removeStateHolder(PStateHolder holder) {
		myStateHolders.remove(holder);
		myStateListeners.remove(holder);
	}

	public List<PStateHolder> getStateHolders() {
		// The live list, not a copy; the state calls iterate it directly.
		return myStateHolders;
	}

	/**
	 * @see com.nokia.em.poseidon.services.state.PStateManager#getMaster()
	 */
	public PPlugin getMaster() {
		// Masters are tried in registry order; for each, the first holder that is a PPlugin with
		// the same internalName wins; null when no master matches.
		List<Application> masters = PoseidonRuntime.getRuntime().getRegistry(ApplicationRegistry.class).getApplications(
				ApplicationGrade.MASTER);
		for (Application master : masters) {
			for (Object obj : myStateHolders) {
				// only plugins carry an application description
				if (obj instanceof PPlugin) {
					PPlugin plugin = (PPlugin) obj;
					if (plugin.getAppDescription().getStringProperty("internalName").equals(
							master.getDescription().getStringProperty("internalName"))) {
						return plugin;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @see com.nokia.em.poseidon.services.state.PStateManager#addStateOperation
	 */
	public void addStateOperation(PState state, StateOperation operation) {
		// Operations apply to every state of the same class and run in the order they were added.
		List operations = (List) myStateOperations.get(state.getClass());
		if (operations == null) {
			operations = new ArrayList();
		}
		operations.add(operation);
		myStateOperations.put(state.getClass(), operations);
	}

	/**
	 * @see com.nokia.em.poseidon.services.state.PStateManager#removeStateOperation
	 */
	public void removeStateOperation(PState state, StateOperation operation) {
		List operations = (List) myStateOperations.get(state.getClass());
		if (operations != null) {
			// Removing the last operation leaves an empty list, which ChangeTask treats like no
			// operations.
			operations.remove(operation);
		}
	}

	/**
	 * Names holders, not listeners, with a trailing comma, e.g. "[A,B,]".
	 */
	protected String getListenerNames() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (PStateHolder holder : myStateHolders) {
			sb.append(holder.getClass().getSimpleName());
			sb.append(",");
		}
		sb.append("]");
		return sb.toString();
	}

	protected void addPossibleStateHolder(Object possibleStateHolder) {
		// Non-holders and holders already listed are ignored.
		if (possibleStateHolder instanceof PStateHolder && !myStateHolders.contains(possibleStateHolder)) {
			myLogger.debug("Adding stateholder: " + possibleStateHolder);
			synchronized (this) {
				myStateHolders.add((PStateHolder) possibleStateHolder);
			}
		}
	}

	public void addStateListener(PStateListener listener) {
		myStateListeners.add(listener);
	}

	public void removeStateListener(PStateListener listener) {
		myStateListeners.remove(listener);
	}

	public List<PStateListener> getStateListeners() {
		return myStateListeners;
	}

	/**
	 * run logs a PStateException and, when the guilty party is a master-grade application, aborts
	 * the whole change; abortStateChange queues its AbortTask behind this task. Other exceptions
	 * are printed so the executor thread keeps going.
	 */
	protected abstract class StateTask implements Runnable {
		protected PStateEvent myEvent;
		/**
		 * Every task created by the manager passes true.
		 */
		protected boolean myExcludeSource;

		public StateTask(PStateEvent event, boolean excludeSource) {
			this.myEvent = event;
			this.myExcludeSource = excludeSource;
		}

		public void run() {
			try {
			execute();
			} catch (PStateException pex) {
				myLogger.error("Could not change state to " + myEvent.getDesiredState().getClass().getName() + ": "
						+ pex);
				if (pex.getGuilty() instanceof Application
						&& ApplicationGrade.MASTER.equals(PoseidonRuntime.getRuntime().getRegistry(
								ApplicationRegistry.class).getApplicationGrade((Application) pex.getGuilty()))) {
					abortStateChange(myEvent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		protected abstract void execute() throws PStateException, CloneNotSupportedException;
	}

	protected class NotifyTask extends StateTask {

		public NotifyTask(PStateEvent event, boolean excludeSource) {
			super(event, excludeSource);
		}

		public void execute() throws PStateException, CloneNotSupportedException {
			myNotifyStateCall.handleCall(myEvent, myExcludeSource);
		}
	}

	protected class ChangeTask extends StateTask {

		// The event that was ongoing before this request, captured when the task is created.
		private final PStateEvent myFallbackEvent = myPreviousEvent;

		public ChangeTask(PStateEvent event, boolean excludeSource) {
			super(event, excludeSource);
		}

		public void execute() throws PStateException, CloneNotSupportedException {
			// Keeps the identity stored in myOngoingEvent, because an operation may replace
			// myEvent.
			PStateEvent requested = myEvent;
			try {
				// Each operation gets the previous one's result, starting with the event; only a
				// final PStateEvent replaces the event. If an operation throws, the original event
				// is used.
				List operations = (List) myStateOperations.get(myEvent.getDesiredState().getClass());
				if (operations != null) {
					Object arg = myEvent;
					for (Iterator iter = operations.iterator(); iter.hasNext();) {
						arg = ((StateOperation)iter.next()).invoke(arg);
					}
					if (arg instanceof PStateEvent) {
						myEvent = (PStateEvent)arg;
					}
				}
			} catch (Exception ex) {
				myLogger.error("Error in notification process", ex);
			}
			// Rolls back only pointers still referring to this request. Example: A, then B queued;
			// A is refused, previous (A) becomes A's fallback and ongoing stays B. A
			// PStateException from a holder skips this and goes to run.
			if (!myChangeStateCall.handleCall(myEvent, myExcludeSource)) {
				synchronized (PStateManagerImpl.this) {
					if (myPreviousEvent == requested) {
						myPreviousEvent = myFallbackEvent;
					}
					if (myOngoingEvent == requested) {
						myOngoingEvent = myPreviousEvent;
					}
				}
			}
		}
	}

	protected class AbortTask extends StateTask {

		public AbortTask(PStateEvent event, boolean excludeSource) {
			super(event, excludeSource);
		}

		public void execute() throws PStateException, CloneNotSupportedException {
			// Always excludes the source, whatever flag the task was given.
			myAbortStateCall.handleCall(myEvent, true);
		}
	}

}
